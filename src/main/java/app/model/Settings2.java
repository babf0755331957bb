/*
 * Plain mutable holder of five strings, namely data, message, time, title and type, each with a
 * getter and setter. It has no Gson annotations, and every field starts null until set.
 */
package app.model;

public class Settings2 {
    private String data;
    private String message;
    private String time;
    private String title;
    private String type;

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
