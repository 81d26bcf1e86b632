package arab.chatweb.online;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one event bus: the push handlers post a new chat message (from any thread), and the
 * open chat screen, registered while it is in front, receives it on the main thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Bus bus = new Bus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public Bus getBus() {
        return bus;
    }

    public void post(Object event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<Object> observer : bus.observers) {
                observer.onChanged(event);
            }
        });
    }

    public static class Bus {
        private final List<Observer<Object>> observers = new CopyOnWriteArrayList<>();

        public void register(Observer<Object> observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public void unregister(Observer<Object> observer) {
            observers.remove(observer);
        }
    }

    /** A push received while the app is in front: sender's name, text, push id, type, gender, picture. */
    public static class ChatMessageEvent {
        public final String senderName, messageText, senderId, eventCode, extra, photoUrl;

        public ChatMessageEvent(String title, String message, String sender, String type, String gender, String bigpicture) {
            this.senderName = title;
            this.messageText = message;
            this.senderId = sender;
            this.eventCode = type;
            this.extra = gender;
            this.photoUrl = bigpicture;
        }
    }
}
