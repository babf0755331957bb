/*
 * Mutable bean for one entry: text attributes, an enabled flag, a MediaStream and a nested item
 * list, filled through setters and read back through getters. It carries no Gson annotations.
 */
package app.model;

import java.util.List;

import media.MediaStream;

public class ItemEntry {
    String type;
    String name;
    String label;
    /**
     * summary can be set but has no getter in this class.
     */
    String summary;
    /**
     * Boxed Boolean, so it stays null until setEnabled is called, and unboxing getEnabled() into a
     * boolean would then throw NullPointerException.
     */
    Boolean enabled;
    String code;
    String category;
    MediaStream stream;
    /**
     * Raw List with unchecked elements, null until setItems is called.
     */
    List items;

    public MediaStream getStream() {
        return stream;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public List getItems() {
        return items;
    }

    public void setStream(MediaStream stream) {
        this.stream = stream;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
