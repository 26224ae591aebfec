/*
 * Value event carrying a single dialog id; equality, hash and text form are all derived from that
 * id alone.
 */
package com.vk.im.engine.models.a;

public final class DialogPushSettingsChangeLpEvent implements LpEvent {
    private final int dialogId;

    public DialogPushSettingsChangeLpEvent(int dialogId) {
        this.dialogId = dialogId;
    }

    public final int getDialogId() {
        return this.dialogId;
    }

    /**
     * Two events are equal when the other object is also this type and has the same dialogId; null
     * fails the instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return((obj instanceof DialogPushSettingsChangeLpEvent) && this.dialogId == ((DialogPushSettingsChangeLpEvent) obj).dialogId);
        } else {
            return true;
        }
    }

    /**
     * Returning dialogId directly keeps the hash consistent with equals, so dialog 42 hashes to
     * 42.
     */
    @Override
    public int hashCode() {
        return this.dialogId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DialogPushSettingsChangeLpEvent(dialogId=");
        sb.append(this.dialogId);
        sb.append(")");
        return sb.toString();
    }
}
