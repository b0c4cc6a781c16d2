/*
 * Stand-in for the push server (socket.io), which can't be had here: a socket.io server
 * (netty-socketio) on 127.0.0.1:18601. A client is known by the clientId of its handshake query or
 * by the id it sends with "login"; send() delivers an event to every connection of the named
 * clients. PushApi (on AppServer) calls it for the send APIs.
 */
package com.aldelin.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    public static final int PORT = 18601;

    private static PushServer sInstance;

    private final SocketIOServer server;
    /** client id -> its open connections */
    private final Map<String, Set<SocketIOClient>> clients = new ConcurrentHashMap<>();

    private PushServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        listen(server.getNamespace(""));
        server.start();
    }

    /** Starts the server on PORT once and returns it. */
    public static synchronized PushServer start() {
        if (sInstance == null) {
            sInstance = new PushServer(PORT);
        }
        return sInstance;
    }

    /** Serves the socket.io namespace name too (a socket URL's path, e.g. "/push"). */
    public synchronized void addNamespace(String name) {
        if (server.getNamespace(name) == null) {
            listen(server.addNamespace(name));
        }
    }

    private void listen(SocketIONamespace ns) {
        ns.addConnectListener(client -> {
            String id = client.getHandshakeData().getSingleUrlParam("clientId");
            if (id != null && !id.isEmpty()) {
                bind(id, client);
            }
        });
        ns.addDisconnectListener(this::unbindAll);
        ns.addEventListener("login", String.class, (client, id, ack) -> {
            bind(id, client);
            client.sendEvent("login", id);
        });
        ns.addEventListener("logout", String.class, (client, id, ack) -> {
            Set<SocketIOClient> set = clients.get(id);
            if (set != null) {
                set.remove(client);
            }
        });
        ns.addEventListener("leaveAndDisConnect", String.class, (client, data, ack) -> {
            unbindAll(client);
            client.disconnect();
        });
    }

    private void bind(String id, SocketIOClient client) {
        clients.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(client);
    }

    private void unbindAll(SocketIOClient client) {
        for (Set<SocketIOClient> set : clients.values()) {
            set.remove(client);
        }
    }

    /** Whether a client with this id is connected. */
    public boolean isOnline(String clientId) {
        Set<SocketIOClient> set = clients.get(clientId);
        return set != null && !set.isEmpty();
    }

    /** Closes every connection of the client (the server drops it). */
    public void disconnect(String clientId) {
        Set<SocketIOClient> set = clients.remove(clientId);
        if (set != null) {
            for (SocketIOClient client : set) {
                client.disconnect();
            }
        }
    }

    /** Emits event with payload to every connection of the targets; returns how many got it. */
    public int send(String event, String[] targets, String payload) {
        int count = 0;
        if (targets == null) {
            return 0;
        }
        for (String target : targets) {
            Set<SocketIOClient> set = clients.get(target);
            if (set == null) {
                continue;
            }
            for (SocketIOClient client : set) {
                client.sendEvent(event, payload);
                count++;
            }
        }
        return count;
    }
}
