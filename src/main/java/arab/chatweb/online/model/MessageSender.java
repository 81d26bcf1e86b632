package arab.chatweb.online.model;

/** The sender of a chat message: app user id, shown name and photo. */
public class MessageSender {
    private final String id, name;

    public MessageSender(String id, String name, String photo) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
