package app.model;

/**
 * Plain holder without JSON annotations. Every field is null until its setter runs, and no value
 * is checked.
 */
public class Settings2 {
    private String alias;
    private String address;
    private String zone;
    private String tag;
    private String region;

    public String getAlias() {
        return alias;
    }

    public String getAddress() {
        return address;
    }

    public String getZone() {
        return zone;
    }

    public String getTag() {
        return tag;
    }

    public String getRegion() {
        return region;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
