/*
 * Bounded blocking queue of UIReturnData replies, plus code, name, text and title fields that
 * describe the screen the replies belong to. putData waits while the queue is full, and takeData
 * waits until a reply exists. initQueue must run before any queue method, since dataQueue is null
 * until then. Calling it again replaces the queue and discards pending replies.
 */
package com.fentelor.mds.core;

import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.UIReturnData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UIDataQueue {

    private BlockingQueue dataQueue;
    private String code;
    private String name;
    private String text = "";
    
    private IntentTitleLeader titleLeader;

    public String getText() {
        return text;
    }

    public void initQueue(int capacity) {
        dataQueue = new LinkedBlockingQueue<UIReturnData>(capacity);
    }

    public void setTitleLeader(IntentTitleLeader titleLeader) {
        this.titleLeader = titleLeader;
    }

    public void putData(UIReturnData data) {
        try {
            dataQueue.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IntentTitleLeader getTitleLeader() {
        return titleLeader;
    }

    /**
     * Returns null if the waiting thread is interrupted, so callers must handle a missing reply.
     */
    public UIReturnData takeData() {
        UIReturnData data = null;
        try {
            data = (UIReturnData) dataQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return data;
    }

    /** Drops the replies no step has taken. */
    public void clear() {
        dataQueue.clear();
    }

    public int size() {
        return dataQueue.size();
    }
}
