/*
 * Copies one integer field between a ParseObject and a Parcel, keyed by the ValueField's name. The
 * direction is fixed at construction, and the two-argument constructor defaults it to forward.
 */
package mobi.dalderel.app.util.parse;

import android.os.Parcel;

import com.parse.ParseObject;

public class IntegerFieldTransport implements IFieldTransport {

    ParseObject parseObject;
    Parcel parcel;
    int direction = DIRECTION_FORWARD;

    public IntegerFieldTransport(ParseObject parseObject, Parcel parcel) {
        this(parseObject, parcel, DIRECTION_FORWARD);
    }

    public IntegerFieldTransport(ParseObject parseObject, Parcel parcel, int direction) {
        this.parseObject = parseObject;
        this.parcel = parcel;
        this.direction = direction;
    }

    @Override
    public void transfer(ValueField valueField) {
        // Only DIRECTION_BACKWARD reads from the parcel; any other value writes to it. Parcel
        // reads are sequential, so fields must be read back in the order they were written.
        if(direction == DIRECTION_BACKWARD){
            // read from parcel and set to parse object
            int value = parcel.readInt();
            parseObject.put(valueField.name, value);
        }
        else{
            // read from parse object and write to parcel
            int value = parseObject.getInt(valueField.name);
            parcel.writeInt(value);
        }
    }
}
