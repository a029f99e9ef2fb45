/*
 * Drives one socket.io client Socket for a chat-room screen: it creates the socket, connects it,
 * emits room and haiku events, and attaches or removes server-event listeners. Every public method
 * takes the Socket as an argument, and the class keeps only the view callbacks, the listener
 * record, the worker thread and the connect listener. connect must run before any bind method,
 * because it creates listenerObject and the bind methods throw while that is null. Each bind
 * method records its listener, and leaveRoom and the off methods read that record to detach
 * exactly those listeners.
 */
package com.jalnorio.haikujam.refactor.dm.presenters

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.jalnorio.haikujam.refactor.dm.contracts.SocketViewContract
import com.jalnorio.haikujam.refactor.modelresponse.ListenerObject
import org.json.JSONException
import org.json.JSONObject
import java.net.URISyntaxException

/**
 * viewCallback receives every UI notification; it is stored once and never replaced.
 */
class SocketPresenter(viewCallback: SocketViewContract) {
    private var viewContract: SocketViewContract = viewCallback
    /**
     * Record of the listener attached for each server event; a set slot makes the matching bind
     * method do nothing. connect replaces it with a fresh instance, and leaveRoom replaces it with
     * one that keeps only the four user-level slots.
     */
    private var listenerObject:ListenerObject? = null
    /**
     * Looper thread that runs the delayed init emit; connect quits the previous one before
     * starting another, so only the latest is held here.
     */
    private var workerThread: HandlerThread? = null
    /**
     * Connect listener from the last setup in connect, kept so the next setup can detach it before
     * adding its own.
     */
    private var connectListener: Emitter.Listener? = null

    /**
     * Sends the group id first and the user JSON second, with JoinRoomAck as the acknowledgement
     * callback. Because of the !!, a null socket throws NullPointerException here, whereas the
     * public emitters skip a null socket.
     */
    private fun emitJoinRoom(
        mSocket: Socket?,
        id: String,
        name: String,
        picture: String,
        hjHandle: String,
        groupId: String
    ) {
            mSocket!!.emit("joinRoom", groupId, buildUserJson(id, name, picture, hjHandle), JoinRoomAck)
            Log.i("socket", "room joined")
    }

    /**
     * Builds the user payload that most emits start from, with keys userId, fullName, picture and
     * hjHandle. If a put throws JSONException, the trace is printed and the object is returned
     * holding only the keys added before the failure.
     */
    private fun buildUserJson(
        id: String,
        name: String,
        picture: String,
        hjHandle: String
    ): JSONObject {
        return JSONObject().apply {
            try {
                put("userId", id)
                put("fullName", name)
                put("picture", picture)
                put("hjHandle", hjHandle)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Sends the payload given to connect; it is called only from the delayed task on the worker
     * thread.
     */
    private fun emitInit(mSocket: Socket, initData: JSONObject) {
        mSocket.emit("init", initData)
    }

    /**
     * Emits completeJam to groupId with the user fields plus haikuId and body, e.g. {userId,
     * fullName, picture, hjHandle, haikuId, body}. A null socket skips the emit, and a null
     * groupId is passed on unchanged.
     */
    fun emitCompleteJam(
        socket: Socket?,
        authorId: String,
        authorName: String,
        authorPicture: String,
        authorHandle: String,
        groupId: String?,
        haikuId: String,
        body: String
    ) {
        val json = buildUserJson(authorId, authorName, authorPicture, authorHandle)
        try {
            json.put("haikuId", haikuId)
            json.put("body", body)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        socket?.emit("completeJam", groupId, json)
    }

    /**
     * Asks the server for the stats of groupId, sending the literal 1 as the second argument; the
     * four author arguments are not used. The reply arrives on the getRoomStats listener set by
     * bindRoomStats.
     */
    fun emitGetRoomStats(
        mSocket: Socket?,
        authorId: String,
        authorName: String,
        authorPicture: String,
        authorHandle: String,
        groupId: String?
    ) {
            mSocket?.emit("getRoomStats", groupId, 1)

    }
    /**
     * Emits haikuLike with the user fields plus haikuId and isLiked, which is the Like value as
     * given. With Android's org.json, putting a null hjId removes the key, so that payload carries
     * no haikuId.
     */
    fun emitHaikuLike(
        mSocket: Socket?,
        authorId: String,
        authorName: String,
        authorPicture: String,
        authorHandle: String,
        groupId: String?,
        Like:Int,
        hjId:String?
    ) {
        val json = buildUserJson(authorId, authorName, authorPicture, authorHandle)
        try {
            json.put("haikuId", hjId)
            json.put("isLiked",Like)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("Socket","haikuLike"+json.toString())

            mSocket?.emit("haikuLike", groupId, json)

    }

    /**
     * Notifies the view first, even when the socket is null or disconnected, and does the rest
     * only on a connected socket. It emits leaveRoom, swaps listenerObject for a new record that
     * carries over only the new-jam-user, new-line-user, completed-jam-user and newMessageUser
     * listeners, and detaches each room-level listener recorded in the old one. The user-level
     * listeners stay attached, and their carried-over slots keep their bind methods from adding
     * them again.
     */
    fun leaveRoom(mSocket: Socket?, authorId: String, authorName: String, authorPicture: String, authorHandle: String, groupId: String) {
        viewContract.onUserLeft()
        if (mSocket !=  null && mSocket.connected()) {
            mSocket.emit("leaveRoom", groupId, buildUserJson(authorId, authorName, authorPicture, authorHandle))
            // Inside this block it still refers to the old record, so the offs below read the
            // listeners that were replaced on the line after.
            listenerObject?.let {
                listenerObject = ListenerObject().apply {
                    setGetNewJamAddedUserEventListnr(it.getNewJamAddedUserEventListnr)
                    setGetNewLineAddedUserListnr(it.getNewLineAddedUserListnr)
                    setGetCompletedJamUserEventListnr(it.getCompletedJamUserEventListnr)
                    setGetNewMessageUser(it.getNewMessageUser)
                }
                // Each off removes only the recorded instance for that event; empty slots are
                // skipped because nothing was bound for them.
                if (it.getNewJamAddedEventListnr != null)
                    mSocket.off("newJam", it.getNewJamAddedEventListnr)
                if (it.getJamShareAddedEventListnr != null)
                    mSocket.off("jamShare", it.getJamShareAddedEventListnr)
                if (it.getNewLineAddedListnr != null)
                    mSocket.off("newLineAdded", it.getNewLineAddedListnr)
                if (it.getCompletedJamEventListnr != null)
                    mSocket.off("completeJam", it.getCompletedJamEventListnr)
                if (it.getAddtoGroupEventListnr != null)
                    mSocket.off("addToCircle", it.getAddtoGroupEventListnr)
                if (it.getStopHaikuTypingListnr != null)
                    mSocket.off("stopTypingHaiku", it.getStopHaikuTypingListnr)
                if (it.getStartHaikuTypingListnr != null)
                    mSocket.off("startTypingHaiku", it.getStartHaikuTypingListnr)
                if (it.getStopTypingListnr != null)
                    mSocket.off("stopTyping", it.getStopTypingListnr)
                if (it.getStartTypingListnr != null)
                    mSocket.off("startTyping", it.getStartTypingListnr)
                if (it.getChatMsgEventListnr != null)
                    mSocket.off("newMessage", it.getChatMsgEventListnr)
                if (it.getChatHistoryListnr != null)
                    mSocket.off("chatHistory", it.getChatHistoryListnr)
                if (it.getLeaveRoomMsgListnr != null)
                    mSocket.off("userLeft", it.getLeaveRoomMsgListnr)
                if (it.getRoomJoinMsgListnr != null)
                    mSocket.off("newUserJoin", it.getRoomJoinMsgListnr)
                if (it.getRoomStatsMsgListnr != null)
                    mSocket.off("getRoomStats", it.getRoomStatsMsgListnr)
                if (it.rejectRequest != null)
                    mSocket.off("rejectDJ", it.rejectRequest)
                if (it.acceptRequest != null)
                    mSocket.off("acceptDJ", it.acceptRequest)
                if (it.getChatDelieveredMsgListnr != null)
                    mSocket.off("chatDelivered", it.getChatDelieveredMsgListnr)
                if (it.getChatSeenMsgListnr != null)
                    mSocket.off("chatSeen", it.getChatSeenMsgListnr)
                if (it.getHaikuLikeListnr != null)
                    mSocket.off("haikuLike", it.getHaikuLikeListnr)
                if(it.getUserOfflineAppWide != null)
                    mSocket.off("userOfflineAppWide",it.getUserOfflineAppWide)
            }
            // Builds a second user JSON only for this log line.
            Log.i("Socket","Leave Room"+buildUserJson(authorId, authorName, authorPicture, authorHandle).toString())
        }
    }

    /**
     * Emits newJam to groupId with the user fields plus haikuId and body; a null socket skips the
     * emit.
     */
    fun emitNewJam(
        mSocket: Socket?,
        authorId: String,
        authorName: String,
        authorPicture: String,
        authorHandle: String,
        groupId: String?,
        haikuId: String,
        body: String
    ) {
        val json = buildUserJson(authorId, authorName, authorPicture, authorHandle)
        try {
            json.put("haikuId", haikuId)
            json.put("body", body)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        mSocket?.emit("newJam", groupId, json)
    }

    /**
     * Emits newLineAdded with the user fields, haikuId, body and a lineNumber that is always 2,
     * whatever line the caller adds.
     */
    fun emitNewLineAdded(
        mSocket: Socket?,
        authorId: String,
        authorName: String,
        authorPicture: String,
        authorHandle: String,
        groupId: String?,
        haikuId: String,
        body: String
    ) {
        val json = buildUserJson(authorId, authorName, authorPicture, authorHandle)
        try {
            json.put("haikuId", haikuId)
            json.put("lineNumber", 2)
            json.put("body", body)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        mSocket?.emit("newLineAdded", groupId, json)
    }

    /**
     * Emits startTypingHaiku with the user fields plus haikuId; with a null socket the payload is
     * still logged but not sent.
     */
    fun emitStartTypingHaiku(
        mSocket: Socket?,
        authorId: String,
        authorName: String,
        authorPicture: String,
        authorHandle: String,
        groupId: String?,
        haikuId: String
    ) {
        val json = buildUserJson(authorId, authorName, authorPicture, authorHandle)
        try {
            json.put("haikuId", haikuId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("Socket","startTypinghaiku"+json.toString())
            mSocket?.emit("startTypingHaiku", groupId, json)
    }
    /**
     * Counterpart of emitStartTypingHaiku for stopTypingHaiku, with the same payload shape and
     * null-socket behaviour.
     */
    fun emitStopTypingHaiku(
        mSocket: Socket?,
        authorId: String,
        authorName: String,
        authorPicture: String,
        authorHandle: String,
        groupId: String?,
        haikuId: String
    ) {
        val json = buildUserJson(authorId, authorName, authorPicture, authorHandle)
        try {
            json.put("haikuId", haikuId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i("Socket", "stopTypinghaiku"+json.toString())
            mSocket?.emit("stopTypingHaiku", groupId, json)
    }

    /**
     * Detaches the recorded acceptDJ and rejectDJ listeners but leaves their slots set, so later
     * bindAcceptDj or bindRejectDj calls do nothing until connect or leaveRoom replaces
     * listenerObject. mSocket may be null only while neither slot is set; otherwise !! throws.
     */
    fun offDjRequests(mSocket: Socket?) {
        listenerObject?.let {
            if (it.acceptRequest != null) {
                mSocket!!.off("acceptDJ", it.acceptRequest)
                Log.i("socket", "acceptDJ off")
            }
            if (it.rejectRequest != null) {
                mSocket!!.off("rejectDJ", it.rejectRequest)
                Log.i("socket", "rejectDJ off")
            }
        }
    }
    /**
     * Detaches the newMessageUser listener from bindNewMessage. Its slot stays set and leaveRoom
     * carries it over, so bindNewMessage attaches nothing new until connect resets the record; the
     * null-socket rule matches offDjRequests.
     */
    fun offNewMessageUser(mSocket: Socket?) {
        listenerObject?.let {
            if (it.getNewMessageUser != null) {
                mSocket!!.off("newMessageUser", it.getNewMessageUser)
                Log.i("socket", "newMessageUser off")
            }
        }
    }


    /**
     * Detaches the three user-level jam listeners that leaveRoom leaves attached; as in
     * offDjRequests, their slots stay set.
     */
    fun offUserEvents(mSocket: Socket?) {
        listenerObject?.let {
            if (it.getNewJamAddedUserEventListnr != null)
                mSocket!!.off("newJamUser",it.getNewJamAddedUserEventListnr)

            if (it.getNewLineAddedUserListnr != null)
                mSocket!!.off("newLineAddedUser",it.getNewLineAddedUserListnr)
            if (it.getCompletedJamUserEventListnr != null)
                mSocket!!.off("completeJamUser",it.getCompletedJamUserEventListnr)
        }
    }

    /**
     * Setup runs only for a non-null socket that is not yet connected; otherwise the method only
     * makes sure listenerObject exists. Setup resets listenerObject, so every event must be bound
     * again afterwards; each bind method first clears any listener still on the socket for its
     * event.
     */
    fun connect( mSocket: Socket?,obj: JSONObject) {
        if (mSocket != null) {
            if (!mSocket.connected()) {
                // quitSafely lets tasks that are already due run but drops ones still delayed, so
                // an init pending from an earlier setup is discarded.
                workerThread?.quitSafely()
                // Low-priority looper thread; it is started here, before onConnect reads its
                // looper.
                val socketWorker = HandlerThread("socketWorker").apply {
                    priority = Thread.MIN_PRIORITY
                    start()
                }
                workerThread = socketWorker

                listenerObject = ListenerObject()
                // init is emitted only for the first connect event
                val connected = booleanArrayOf(false)

                // Removes the previous setup's connect listener so a repeated connect does not
                // leave two init paths on the socket.
                connectListener?.let { mSocket.off(Socket.EVENT_CONNECT, it) }
                // On a connect event before the flag is set, this schedules a task 300 ms later on
                // the worker thread that sets the flag, sends init with obj and notifies the view
                // through onDisconnected. Connect events after the flag is set do nothing here, so
                // reconnects do not resend init.
                val onConnect = Emitter.Listener {
                    if (!connected[0]) {
                        Handler(socketWorker.looper).postDelayed({
                            connected[0] = true
                            emitInit(mSocket, obj)
                            viewContract.onDisconnected()
                        }, 300L)
                        Log.i("socket", "connected")
                    }
                }
                connectListener = onConnect
                mSocket.on(Socket.EVENT_CONNECT, onConnect)
                // The error listeners are singletons, so calling off before on keeps repeated
                // setups from registering them twice.
                mSocket.off(Socket.EVENT_ERROR, SocketErrorListener)
                mSocket.on(Socket.EVENT_ERROR, SocketErrorListener)
                mSocket.off(Socket.EVENT_CONNECT_ERROR, SocketConnectErrorListener)
                mSocket.on(Socket.EVENT_CONNECT_ERROR, SocketConnectErrorListener)
                mSocket.on(Socket.EVENT_DISCONNECT, SocketDisconnectListener)

                // Opens the connection; onConnect runs when it succeeds, and the options from
                // createSocket govern the retries.
                mSocket.connect()
            }
        }

        // Gives the bind methods a record even when the socket was null or already connected.
        if (listenerObject == null) {
            listenerObject = ListenerObject()
        }
    }

    /**
     * Acts only on a connected socket: after disconnecting, it removes every EVENT_DISCONNECT
     * listener, including SocketDisconnectListener, which connect registers again. Other event
     * listeners and listenerObject are left as they were.
     */
    fun disconnect( mSocket: Socket?) {
        if (mSocket != null) {
            if (mSocket.connected()) {
                mSocket.disconnect()
                mSocket.off(Socket.EVENT_DISCONNECT)
                Log.i("socket", "disconnected")
            }
        }
    }


    /**
     * Every bind method follows this pattern: it throws NullPointerException if connect has not
     * created listenerObject, and does nothing if a listener is already recorded for the event,
     * even a different one. Otherwise a null socket throws, all listeners on the event are
     * removed, including ones added elsewhere, and the new one is attached and recorded. Example:
     * two calls with listeners A and then B leave only A attached.
     */
    fun bindAcceptDj(mSocket: Socket?,
                                  listener: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.acceptRequest == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("acceptDJ")) {
                mSocket.off("acceptDJ")
            }
            mSocket.on("acceptDJ", listener)
            listenerObject?.setAcceptRequest(listener)
        }
    }


    /**
     * Binds completeJam; leaveRoom does not carry this slot over.
     */
    fun bindCompleteJam(mSocket: Socket?,
                                     getCompletedJamEventListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getCompletedJamEventListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("completeJam")) {
                mSocket.off("completeJam")
            }
            mSocket.on("completeJam", getCompletedJamEventListnr)
            listenerObject?.setGetCompletedJamEventListnr(getCompletedJamEventListnr)
        }
    }

    /**
     * Binds completeJamUser; leaveRoom carries this slot over, so after leaving this stays a no-op
     * and the earlier listener keeps receiving the event.
     */
    fun bindCompleteJamUser(mSocket: Socket?,
                                         getCompletedJamUserEventListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getCompletedJamUserEventListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("completeJamUser")) {
                mSocket.off("completeJamUser")
            }
            mSocket.on("completeJamUser", getCompletedJamUserEventListnr)
            listenerObject?.setGetCompletedJamUserEventListnr(getCompletedJamUserEventListnr)
        }
    }


    /**
     * Receives haikuLike, the same event name that emitHaikuLike sends.
     */
    fun bindHaikuLike(mSocket: Socket?,
                                   listener: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getHaikuLikeListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("haikuLike")) {
                mSocket.off("haikuLike")
            }
            mSocket.on("haikuLike", listener)
            listenerObject?.setGetHaikuLikeListnr(listener)
        }
    }

    /**
     * Listens on jamShare and stores the listener in the jam-share slot, which leaveRoom reads to
     * detach it.
     */
    fun bindJamShare(mSocket: Socket?,
                                  getNewJamAddedEventListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getJamShareAddedEventListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("jamShare")) {
                mSocket.off("jamShare")
            }
            mSocket.on("jamShare", getNewJamAddedEventListnr)
            listenerObject?.setGetJamShareAddedEventListnr(getNewJamAddedEventListnr)
        }
    }

    /**
     * Binds newJam; leaveRoom detaches it and does not carry the slot over.
     */
    fun bindNewJam(mSocket: Socket?,
                                getNewJamAddedEventListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getNewJamAddedEventListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("newJam")) {
                mSocket.off("newJam")
            }
            mSocket.on("newJam", getNewJamAddedEventListnr)
            listenerObject?.setGetNewJamAddedEventListnr(getNewJamAddedEventListnr)
        }
    }

    /**
     * Binds newJamUser; the slot survives leaveRoom, and only offUserEvents detaches the listener.
     */
    fun bindNewJamUser(mSocket: Socket?,
                                    getNewJamAddedUserEventListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getNewJamAddedUserEventListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("newJamUser")) {
                mSocket.off("newJamUser")
            }
            mSocket.on("newJamUser", getNewJamAddedUserEventListnr)
            listenerObject?.setGetNewJamAddedUserEventListnr(getNewJamAddedUserEventListnr)
        }
    }

    /**
     * Binds newMessageUser, not newMessage; the slot survives leaveRoom, and only
     * offNewMessageUser detaches the listener.
     */
    fun bindNewMessage(mSocket: Socket?,
                                    getNewMessageUser: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getNewMessageUser == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("newMessageUser")) {
                mSocket.off("newMessageUser")
            }
            mSocket.on("newMessageUser", getNewMessageUser)
            listenerObject?.setGetNewMessageUser(getNewMessageUser)
        }
    }

    /**
     * Binds newLineAdded; leaveRoom detaches it and does not carry the slot over.
     */
    fun bindNewLineAdded(mSocket: Socket?,
                                      getNewLineAddedListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getNewLineAddedListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("newLineAdded")) {
                mSocket.off("newLineAdded")
            }
            mSocket.on("newLineAdded", getNewLineAddedListnr)
            listenerObject?.setGetNewLineAddedListnr(getNewLineAddedListnr)
        }
    }

    /**
     * Binds newLineAddedUser; the slot survives leaveRoom, and only offUserEvents detaches the
     * listener.
     */
    fun bindNewLineAddedUser(mSocket: Socket?,
                                          getNewLineAddedUserListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getNewLineAddedUserListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("newLineAddedUser")) {
                mSocket.off("newLineAddedUser")
            }
            mSocket.on("newLineAddedUser", getNewLineAddedUserListnr)
            listenerObject?.setGetNewLineAddedUserListnr(getNewLineAddedUserListnr)
        }
    }

    /**
     * Binds rejectDJ; leaveRoom and offDjRequests detach it.
     */
    fun bindRejectDj(mSocket: Socket?,
                                  listener: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.rejectRequest == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("rejectDJ")) {
                mSocket.off("rejectDJ")
            }
            mSocket.on("rejectDJ", listener)
            listenerObject?.setRejectRequest(listener)
        }
    }

    /**
     * Receives the reply to emitGetRoomStats.
     */
    fun bindRoomStats(mSocket: Socket?,
                                   listener: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getRoomStatsMsgListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("getRoomStats")) {
                mSocket.off("getRoomStats")
            }
            mSocket.on("getRoomStats", listener)
            listenerObject?.setGetRoomStatsMsgListnr(listener)
        }
    }

    /**
     * Reconnection waits start at 1 s and are capped at 5 s, for up to 99999 attempts, with a 30 s
     * timeout. The URL comes from the haikujam.chat system property, with a built-in fallback. On
     * URISyntaxException it returns null, which the emitters skip and the bind methods reject.
     */
    fun createSocket(): Socket? {
        val opts = IO.Options()
        opts.reconnection = true
        opts.reconnectionDelay = 1000L
        opts.reconnectionDelayMax = 5000L
        opts.reconnectionAttempts = 99999
        opts.timeout = 30000L

        var mSocket: Socket? = null
        try {
            mSocket = IO.socket(System.getProperty("haikujam.chat", "https://chat.server.example/"), opts)
            Log.e("SocketURL", System.getProperty("haikujam.chat", "https://chat.server.example/"))
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        return mSocket
    }

    /**
     * Binds startTypingHaiku; leaveRoom detaches it and does not carry the slot over.
     */
    fun bindStartHaikuTyping(mSocket: Socket?,
                                          getStartHaikuTypingListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getStartHaikuTypingListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("startTypingHaiku")) {
                mSocket.off("startTypingHaiku")
            }
            mSocket.on("startTypingHaiku", getStartHaikuTypingListnr)
            listenerObject?.setGetStartHaikuTypingListnr(getStartHaikuTypingListnr)
        }
    }

    /**
     * Binds stopTypingHaiku; leaveRoom detaches it and does not carry the slot over.
     */
    fun bindStopHaikuTyping(mSocket: Socket?,
                                         getStopHaikuTypingListnr: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getStopHaikuTypingListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("stopTypingHaiku")) {
                mSocket.off("stopTypingHaiku")
            }
            mSocket.on("stopTypingHaiku", getStopHaikuTypingListnr)
            listenerObject?.setGetStopHaikuTypingListnr(getStopHaikuTypingListnr)
        }
    }

    /**
     * Binds newUserJoin into the room-join slot that leaveRoom reads.
     */
    fun bindNewUserJoin(mSocket: Socket?,
                                     listener: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getRoomJoinMsgListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("newUserJoin")) {
                mSocket.off("newUserJoin")
            }
            mSocket.on("newUserJoin", listener)
            listenerObject?.setGetRoomJoinMsgListnr(listener)
        }
    }

    /**
     * Binds userLeft into the leave-room slot that leaveRoom reads.
     */
    fun bindUserLeft(mSocket: Socket?,
                                  listener: Emitter.Listener) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getLeaveRoomMsgListnr == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("userLeft")) {
                mSocket.off("userLeft")
            }
            mSocket.on("userLeft", listener)
            listenerObject?.setGetLeaveRoomMsgListnr(listener)
        }
    }

    /**
     * Binds userOfflineAppWide; leaveRoom detaches it and does not carry the slot over.
     */
    fun bindUserOfflineAppWide(
        mSocket: Socket?,
        listener: Emitter.Listener
    ) {
        if (listenerObject == null) throw NullPointerException()
        if (listenerObject!!.getUserOfflineAppWide == null) {
            if (mSocket == null) throw NullPointerException()
            if (mSocket.hasListeners("userOfflineAppWide")) {
                mSocket.off("userOfflineAppWide")
            }
            mSocket.on("userOfflineAppWide", listener)
            listenerObject?.setGetUserOfflineAppWide(listener)
        }
    }


    /**
     * Sends joinRoom and then getRoomStats, in that order, and then fires every view callback
     * through refreshAllViews. A null socket throws inside emitJoinRoom before the stats request
     * or the view refresh happen.
     */
    fun joinRoom(
        socket: Socket?,
        authorId: String,
        authorName: String,
        authorPicture: String,
        authorHandle: String,
        groupId: String
    ) {
        emitJoinRoom(socket, authorId, authorName, authorPicture, authorHandle, groupId)
        emitGetRoomStats(socket, authorId, authorName, authorPicture, authorHandle, groupId)
        refreshAllViews()
    }

    /**
     * Tells the view to update the chat and then refresh its feed.
     */
    fun refreshChatViews() {
        viewContract.onChatUpdated()
        viewContract.onFeedRefreshNeeded()
    }

    /**
     * Calls thirteen view callbacks in a fixed order, ending with onUserLeft; callers such as
     * joinRoom receive all of them whatever actually changed.
     */
    fun refreshAllViews() {
        viewContract.onSocketClosed()
        viewContract.onMessageSent()
        viewContract.onMessageReceived()
        viewContract.onUserJoined()
        viewContract.onTypingStarted()
        viewContract.onConnected()
        viewContract.onFavouriteUpdated()
        viewContract.onTypingStopped()
        viewContract.onGroupUpdated()
        viewContract.onChatUpdated()
        viewContract.onFeedRefreshNeeded()
        viewContract.onCampaignUpdated()
        viewContract.onUserLeft()
    }

    /**
     * Fires these three view callbacks without reading any socket state, so they run whether or
     * not an error occurred.
     */
    fun refreshRoomState() {
        viewContract.onSocketError()
        viewContract.onHaikuUpdated()
        viewContract.onReconnecting()
    }

}
