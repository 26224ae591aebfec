/*
 * Wraps DialogHeaderInfoComponent.onLoadMemberSuccess as a (ProfilesInfo) -> Any? callable,
 * passing loaded profile data straight to the component.
 */
package com.vk.im.ui.components.dialog_header.info

import com.vk.im.engine.models.ProfilesInfo
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class UpdateMembersFunction(private val component: DialogHeaderInfoComponent): FunctionReference(1, component), (ProfilesInfo) -> Any? {
    override fun invoke(p1: ProfilesInfo) {
        component.onLoadMemberSuccess(p1)
    }

    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinClass(DialogHeaderInfoComponent::class.java)

    /**
     * Reflection metadata names onLoadMemberSuccess, the method actually called, even though the
     * class is named for updating members.
     */
    override val name: String
        get() = "onLoadMemberSuccess"

    override fun getSignature(): String = "onLoadMemberSuccess(Lcom/vk/im/engine/models/ProfilesInfo;)V"
}
