/*
 * Holds one dialog's composing event in public final fields that are set once by the constructor:
 * the dialog id, a set of users, a sequence number, a timestamp and a composing type.
 */
package com.vk.im.engine.models.a;

import com.vk.im.engine.models.typing.ComposingType;
import com.vk.im.engine.utils.collection.IntSet;

public class ComposingBeginLpEvent implements LpEvent {
    public final int dialogId;
    public final ComposingType composingType;
    public final int sequenceNumber;
    public final int timestamp;
    public final IntSet users;

    /**
     * The users set is stored by reference, so later changes to the caller's set also show through
     * this event.
     */
    public ComposingBeginLpEvent(int dialogId, IntSet users, int sequenceNumber, int timestamp, ComposingType composingType) {
        this.dialogId = dialogId;
        this.users = users;
        this.sequenceNumber = sequenceNumber;
        this.timestamp = timestamp;
        this.composingType = composingType;
    }

    /**
     * Prints only dialogId and users; the sequence number, timestamp and composing type are left
     * out of the text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ComposingBeginLpEvent{dialogId=");
        sb.append(this.dialogId);
        sb.append(", users=");
        sb.append(this.users);
        sb.append('}');
        return sb.toString();
    }
}
