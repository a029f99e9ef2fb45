// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.handler.ClientHead;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import com.corundumstudio.socketio.transport.NamespaceClient;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The socket.io chat stand-in (socket.io 1.x protocol, as the app's socket.io-client 0.6.0 speaks
 * it), on 127.0.0.1. It relays the app's room events between connected clients: joinRoom/leaveRoom
 * (told to the room as newUserJoin/userLeft), init (who the client is), newJam, newLineAdded,
 * completeJam, haikuLike, startTypingHaiku/stopTypingHaiku to the others in the room,
 * newJam/newLineAdded/completeJam also to the user channels of the circle's members outside the
 * room (newJamUser, newLineAddedUser, completeJamUser), getRoomStats answered with who is in the
 * room, and userOfflineAppWide when a client goes away. While a client moves from polling to
 * websocket, its polling is answered with a noop every 100 ms, as an engine.io server does.
 */
public class ChatServer {
    private static final String USER = "user";
    private final SocketIOServer server;
    private final Store store;
    private final ScheduledExecutorService upgrades =
            Executors.newSingleThreadScheduledExecutor(
                    task -> {
                        Thread t = new Thread(task, "chat-upgrades");
                        t.setDaemon(true);
                        return t;
                    });

    private ChatServer(int port, Store store) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("init", Map.class, (client, data, ack) -> client.set(USER, data));
        server.addMultiTypeEventListener("joinRoom", this::joinRoom, String.class, Map.class);
        server.addMultiTypeEventListener(
                "leaveRoom",
                (client, args, ack) -> {
                    String room = args.first();
                    client.leaveRoom(room);
                    client.del("joined-" + room);
                    server.getRoomOperations(room)
                            .sendEvent("userLeft", withRoom(args.second(), room));
                },
                String.class,
                Map.class);
        for (String event : new String[] {"newJam", "newLineAdded", "completeJam"})
            server.addMultiTypeEventListener(
                    event,
                    (client, args, ack) -> relay(client, event, args, true),
                    String.class,
                    Map.class);
        for (String event : new String[] {"haikuLike", "startTypingHaiku", "stopTypingHaiku"})
            server.addMultiTypeEventListener(
                    event,
                    (client, args, ack) -> relay(client, event, args, false),
                    String.class,
                    Map.class);
        server.addMultiTypeEventListener(
                "getRoomStats",
                (client, args, ack) -> {
                    String room = args.first();
                    List<Object> users = new ArrayList<>();
                    for (SocketIOClient other : server.getRoomOperations(room).getClients())
                        if (other.get("joined-" + room) != null)
                            users.add(other.get("joined-" + room));
                    Map<String, Object> stats = new LinkedHashMap<>();
                    stats.put("count", users.size());
                    stats.put("live", users.isEmpty() ? "0" : "1");
                    stats.put("users", users);
                    stats.put("circleId", room);
                    client.sendEvent("getRoomStats", stats);
                },
                String.class,
                Integer.class);
        // The client pauses polling for the upgrade once its pending poll is answered. netty-socketio
        // answers it with one noop at the probe, which the client may take before the probe's pong,
        // poll again and then wait on that poll for good, holding every packet it sends.
        server.addPingListener(
                client -> noopUntilUpgraded(((NamespaceClient) client).getBaseClient(), 100));
        server.addDisconnectListener(
                client -> {
                    Object user = client.get(USER);
                    if (user != null)
                        server.getBroadcastOperations()
                                .sendEvent("userOfflineAppWide", client, user);
                });
    }

    private void joinRoom(SocketIOClient client, MultiTypeArgs args, AckRequest ack) {
        String room = args.first();
        Map<String, Object> user = args.second();
        client.joinRoom(room);
        client.set("joined-" + room, user);
        if (client.get(USER) == null) client.set(USER, user);
        server.getRoomOperations(room).sendEvent("newUserJoin", client, withRoom(user, room));
        if (ack.isAckRequested()) ack.sendAckData(room);
    }

    private void noopUntilUpgraded(ClientHead client, int times) {
        if (times == 0
                || !client.isConnected()
                || client.getCurrentTransport() != Transport.POLLING) return;
        client.send(new Packet(PacketType.NOOP), Transport.POLLING);
        upgrades.schedule(
                () -> noopUntilUpgraded(client, times - 1), 100, TimeUnit.MILLISECONDS);
    }

    /**
     * To the rest of the room; for the jam events also to members of the circle elsewhere in the
     * app.
     */
    private void relay(SocketIOClient from, String event, MultiTypeArgs args, boolean toMembers) {
        String room = args.first();
        Map<String, Object> data = withRoom(args.second(), room);
        server.getRoomOperations(room).sendEvent(event, from, data);
        if (!toMembers) return;
        for (SocketIOClient other : server.getAllClients()) {
            if (other == from || other.getAllRooms().contains(room)) continue;
            Object user = other.get(USER);
            if (user instanceof Map
                    && isMember(room, String.valueOf(((Map<?, ?>) user).get("userId"))))
                other.sendEvent(event + "User", data);
        }
    }

    private boolean isMember(String circleId, String userId) {
        if (store == null) return true;
        synchronized (store) {
            Store.Circle c = store.circles.get(circleId);
            return c != null && c.members.contains(userId);
        }
    }

    private static Map<String, Object> withRoom(Map<String, Object> data, String room) {
        Map<String, Object> out = data == null ? new LinkedHashMap<>() : new LinkedHashMap<>(data);
        out.putIfAbsent("circleId", room);
        return out;
    }

    /**
     * Starts on 127.0.0.1 at port (0: a free one), telling user channels apart by store's circles
     * (may be null).
     */
    public static ChatServer start(int port, Store store) throws IOException {
        if (port == 0) {
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            }
        }
        ChatServer chat = new ChatServer(port, store);
        chat.server.start();
        return chat;
    }

    /** Whether a connected client has told this server it is userId (init or joinRoom). */
    public boolean knows(String userId) {
        for (SocketIOClient client : server.getAllClients())
            if (client.get(USER) instanceof Map
                    && userId.equals(String.valueOf(((Map<?, ?>) client.get(USER)).get("userId"))))
                return true;
        return false;
    }

    public int port() {
        return server.getConfiguration().getPort();
    }

    /** The value for the "haikujam.chat" system property. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop();
        upgrades.shutdownNow();
    }
}
