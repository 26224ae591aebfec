/*
 * Handles the result of sending a VoIP message: success marks the account as having sent one and
 * reports the message index, while failure reports through VoipWrapper, starts a user lookup or
 * schedules a retry.
 */
package com.vk.voip

import com.vk.api.base.ApiCallback
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.users.UsersGetUsersAndGroups
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.utils.L
import org.json.JSONObject

class VoipSendCallback(val attempt: Int, val msgIdx: Int?,
						val payload: JSONObject, val lookupUser: Boolean, val userId: Int) : ApiCallback<Int> {

	/**
	 * This userId parameter shadows the property; the lookup in onError uses the property.
	 */
	override fun onSuccess(userId: Int) {
		L.log("VoipAppBindingFactory", "doSendVoipMsg attempt=" + attempt + ", SUCCECEDED")
		VKAccountManager.getCurrent().setVoipMessageSent(true)

		if (msgIdx != null) {
			VoipWrapper.onMessageSendResult(msgIdx, true)
		}
	}

	override fun onError(error: VKApiExecutionException) {
		L.log("VoipAppBindingFactory", "doSendVoipMsg FAILED attempt=" + attempt + ", msgIdx=" + msgIdx + ", error=" + error + ", obj=" + payload)

		// With lookupUser set, the index is still reported as sent, and first_name_dat and sex are
		// fetched so SendResultConsumer can post them along with the error.
		if (lookupUser) {
			if (msgIdx != null) {
				VoipWrapper.onMessageSendResult(msgIdx, true)
			}
			UsersGetUsersAndGroups(intArrayOf(userId).toList(), arrayOf("first_name_dat,sex")).toObservable().subscribe(SendResultConsumer(error), LookupErrorConsumer)
		}
		else if (msgIdx != null) {
			VoipWrapper.onMessageSendResult(msgIdx, false)
		}
		else if (attempt < 3) {
			VoipAppBindingFactory.getHandler().postDelayed(RetrySendRunnable(this), 2000)
		}
	}
}
