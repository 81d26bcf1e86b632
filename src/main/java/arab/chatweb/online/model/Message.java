package arab.chatweb.online.model;

/**
 * One chat message: its server id, text (plain, or immg://... for an image), sent date (epoch
 * seconds as sent by the server), its sender and the sender's carrier line shown to the admin.
 */
public class Message {
    private String id, message, createdAt, carrier;
    private MessageSender user;

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setSentDate(String createdAt) {
        this.createdAt = createdAt;
    }

    public MessageSender getUser() {
        return user;
    }

    public void setSender(MessageSender user) {
        this.user = user;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
}
