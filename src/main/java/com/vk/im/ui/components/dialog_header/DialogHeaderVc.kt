/*
 * Switches a dialog header between three exclusive modes (info, actions and edit), each drawn by
 * its own component inside a container that is inflated lazily from a view stub. Each show method
 * creates the chosen component's view in its stub on first use and fades it in. It also fades out
 * each of the other components whose views already exist. showAll, hideAll and releaseAll pass
 * straight to all three components without animation.
 */
package com.vk.im.ui.components.dialog_header

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import com.vk.im.ui.R
import com.vk.im.ui.components.dialog_header.edit.DialogHeaderEditComponent
import com.vk.im.ui.components.dialog_header.actions.DialogHeaderActionsComponent
import com.vk.im.ui.components.dialog_header.info.DialogHeaderInfoComponent
import com.vk.im.ui.utils.animators.ViewAlphaAnimatorHelper

/**
 * @suppress Implementation detail
 */
class DialogHeaderVc(
        private val msgHeaderComponent: DialogHeaderInfoComponent,
        private val msgActionsComponent: DialogHeaderActionsComponent,
        private val msgEditComponent: DialogHeaderEditComponent,
        rootView: View,
        savedInstanceState: Bundle?
) {

    private companion object {

        /**
         * One shared linear interpolator serves all three 200 ms alpha animators.
         */
        private val interpolator = LinearInterpolator()

    }

    /**
     * ViewStub.inflate replaces the stub and can run only once, so lazy limits inflation to the
     * first access, and every stub lookup below triggers it.
     */
    private val container by lazy {
        rootView.findViewById<ViewStub>(R.id.dialog_header_container_stub).inflate() as ViewGroup
    }

    private val vcInfoView by lazy {
        container.findViewById<ViewStub>(R.id.dialog_header_info_container)
    }

    private val vcActionsView by lazy {
        container.findViewById<ViewStub>(R.id.dialog_header_actions_container)
    }

    private val vcEditView by lazy {
        container.findViewById<ViewStub>(R.id.dialog_header_edit_container)
    }

    /**
     * The component view is dereferenced with !!, so the first access must come after createView,
     * which the isViewCreated checks in each show method guarantee.
     */
    private val vcInfoAnimator by lazy {
        ViewAlphaAnimatorHelper(msgHeaderComponent.view!!, interpolator, 200)
    }

    private val vcActionsAnimator by lazy {
        ViewAlphaAnimatorHelper(msgActionsComponent.view!!, interpolator, 200)
    }

    private val vcEditAnimator by lazy {
        ViewAlphaAnimatorHelper(msgEditComponent.view!!, interpolator, 200)
    }

    fun showEdit(allowAnimation: Boolean) {
        if (msgHeaderComponent.isViewCreated()) vcInfoAnimator.hide(allowAnimation)
        if (msgActionsComponent.isViewCreated()) vcActionsAnimator.hide(allowAnimation)
        // Only the first switch to edit creates and shows the component, and later switches just
        // animate the existing view.
        if (!msgEditComponent.isViewCreated()) {
            msgEditComponent.createView(container.context, container, vcEditView, null)
            msgEditComponent.show()
        }
        vcEditAnimator.show(allowAnimation)
    }

    fun showActions(allowAnimation: Boolean) {
        if (msgHeaderComponent.isViewCreated()) vcInfoAnimator.hide(allowAnimation)
        if (!msgActionsComponent.isViewCreated()) {
            msgActionsComponent.createView(container.context, container, vcActionsView, null)
            msgActionsComponent.show()
        }
        vcActionsAnimator.show(allowAnimation)
        if (msgEditComponent.isViewCreated()) vcEditAnimator.hide(allowAnimation)
    }

    fun showInfo(allowAnimation: Boolean) {
        if (!msgHeaderComponent.isViewCreated()) {
            msgHeaderComponent.createView(container.context, container, vcInfoView, null)
            msgHeaderComponent.show()
        }
        vcInfoAnimator.show(allowAnimation)
        if (msgActionsComponent.isViewCreated()) vcActionsAnimator.hide(allowAnimation)
        if (msgEditComponent.isViewCreated()) vcEditAnimator.hide(allowAnimation)
    }

    fun showAll() {
        msgHeaderComponent.show()
        msgActionsComponent.show()
        msgEditComponent.show()
    }

    fun hideAll() {
        msgHeaderComponent.hide()
        msgActionsComponent.hide()
        msgEditComponent.hide()
    }

    fun releaseAll() {
        msgHeaderComponent.release()
        msgActionsComponent.release()
        msgEditComponent.release()
    }

}
