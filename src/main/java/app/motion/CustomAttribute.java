/*
 * Holds one named attribute value tagged with an integer type code, stored in an int, float,
 * string or boolean slot. The constructors fill the slot the code selects, and copy() goes through
 * the copy constructor to duplicate every field. toString() uses the same code to pick which slot
 * to print.
 */
package app.motion;

public class CustomAttribute {
    String name;
    private int type;
    /**
     * Integer.MIN_VALUE and NaN mark the slots that no constructor or setter has filled.
     */
    private int intValue = Integer.MIN_VALUE;
    private float floatValue = Float.NaN;
    private String stringValue = null;
    boolean booleanValue;

    public CustomAttribute(CustomAttribute source) {
        this.name = source.name;
        this.type = source.type;
        this.intValue = source.intValue;
        this.floatValue = source.floatValue;
        this.stringValue = source.stringValue;
        this.booleanValue = source.booleanValue;
    }

    public CustomAttribute(String name, int type, int value) {
        this.name = name;
        this.type = type;
        // For type 901 the int argument is widened into floatValue and intValue keeps its
        // MIN_VALUE default. For example, ("a", 901, 3) stores 3.0f. Any other code stores the int
        // as given.
        if (type == 901) {
            this.floatValue = (float) value;
        } else {
            this.intValue = value;
        }
    }

    public CustomAttribute(String name, int type, float value) {
        this.name = name;
        this.type = type;
        this.floatValue = value;
    }

    public static String formatColor(int i) {
        // Prefixing eight zeros and keeping the last eight hex digits pads short values. For
        // example, 255 gives "00000000ff", which becomes "#000000ff". Negative values already have
        // eight digits, so -1 gives "#ffffffff".
        String hexString = "00000000" + Integer.toHexString(i);
        return "#" + hexString.substring(hexString.length() - 8);
    }

    public CustomAttribute copy() {
        return new CustomAttribute(this);
    }

    public boolean getBooleanValue() {
        return this.booleanValue;
    }

    public float getFloatValue() {
        return this.floatValue;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public String getName() {
        return this.name;
    }

    public String getStringValue() {
        return this.stringValue;
    }

    public int getType() {
        return this.type;
    }

    public void setFloatValue(float value) {
        this.floatValue = value;
    }

    public void setIntValue(int value) {
        this.intValue = value;
    }

    public String toString() {
        String sb = this.name +
                ":";
        // Codes 901 and 905 both print floatValue, and 900 prints the raw int. Any code outside
        // 900 to 905 prints "????" after the name.
        switch (this.type) {
            case 900:
                return sb + this.intValue;
            case 901:
                return sb + this.floatValue;
            case 902:
                return sb + formatColor(this.intValue);
            case 903:
                return sb + this.stringValue;
            case 904:
                return sb + this.booleanValue;
            case 905:
                return sb + this.floatValue;
            default:
                return sb + "????";
        }
    }
}
