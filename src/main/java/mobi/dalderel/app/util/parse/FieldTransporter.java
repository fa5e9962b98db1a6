/*
 * Routes each ValueField to a per-type transport that copies one named value between a ParseObject
 * and a Parcel. The constructor builds a map, keyed by ValueField type, of an integer and a string
 * transport that share this object's ParseObject, Parcel and direction. transfer looks up the
 * field's type and delegates to that transport.
 */
package mobi.dalderel.app.util.parse;

import android.os.Parcel;

import com.parse.ParseObject;

import java.util.HashMap;
import java.util.Map;

public class FieldTransporter implements IFieldTransport {

    ParseObject parseObject;
    Parcel parcel;
    int direction = DIRECTION_FORWARD;

    Map<String, IFieldTransport> transporters;

    public FieldTransporter(ParseObject parseObject, Parcel parcel, int direction) {
        this.parseObject = parseObject;
        this.parcel = parcel;
        this.direction = direction;
        // Must run after the fields are set, because each transport captures the ParseObject,
        // Parcel and direction at creation time.
        registerTransporters();
    }

    private void registerTransporters() {
        transporters = new HashMap<>();
        transporters.put(ValueField.FT_int, new IntegerFieldTransport(parseObject, parcel, direction));
        transporters.put(ValueField.FT_string, new StringFieldTransport(parseObject, parcel, direction));
    }

    private IFieldTransport getTransporter(String type){
        IFieldTransport transport = transporters.get(type);
        // Any type other than FT_int or FT_string fails here.
        if(transport == null) throw new RuntimeException("Problem with locating the type");

        return transport;
    }

    @Override
    public void transfer(ValueField valueField) {
        getTransporter(valueField.type).transfer(valueField);
    }
}
