/*
 * Value event pairing a dialog id with a message id bound, with equals, hashCode and toString all
 * built from both fields.
 */
package com.vk.im.engine.models.a;

public final class MsgDeleteTillLpEvent implements LpEvent {
    private final int dialogId;
    private final int tillMsgVkId;

    public MsgDeleteTillLpEvent(int dialogId, int tillMsgVkId) {
        this.dialogId = dialogId;
        this.tillMsgVkId = tillMsgVkId;
    }

    public final int getDialogId() {
        return this.dialogId;
    }

    public final int getTillMsgVkId() {
        return this.tillMsgVkId;
    }

    /**
     * Equal only when both dialogId and tillMsgVkId match; null or another type fails the
     * instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return((obj instanceof MsgDeleteTillLpEvent) && this.dialogId == ((MsgDeleteTillLpEvent) obj).dialogId && this.tillMsgVkId == ((MsgDeleteTillLpEvent) obj).tillMsgVkId);
        } else {
            return true;
        }
    }

    /**
     * Standard 31-multiplier combination: dialogId 2 and tillMsgVkId 5 give 2*31+5 = 67, and int
     * overflow simply wraps, which still yields a usable hash.
     */
    @Override
    public int hashCode() {
        return (this.dialogId * 31) + this.tillMsgVkId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MsgDeleteTillLpEvent(dialogId=");
        sb.append(this.dialogId);
        sb.append(", tillMsgVkId=");
        sb.append(this.tillMsgVkId);
        sb.append(")");
        return sb.toString();
    }
}
