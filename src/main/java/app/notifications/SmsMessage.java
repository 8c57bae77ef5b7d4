package app.notifications;

/**
 * One SMS as the lists show it: the address and body, the raw date in epoch milliseconds
 * (timestamp), the formatted date, and the Telephony type, all as strings. Address and body may be
 * null when a backup entry could not be read.
 */
public class SmsMessage {
    private final String address;
    private final String body;
    private final String timestamp;
    private final String date;
    private final String type;

    public SmsMessage(String address, String body, String timestamp, String date, String type) {
        this.address = address;
        this.body = body;
        this.timestamp = timestamp;
        this.date = date;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
