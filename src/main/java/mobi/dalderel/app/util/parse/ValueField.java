package mobi.dalderel.app.util.parse;

/**
 * One field to move between a ParseObject and a Parcel: its name and its type, which picks the
 * transport in FieldTransporter.
 */
public class ValueField {
    public static final String FT_int = "int";
    public static final String FT_string = "string";

    public String name;
    public String type;
}
