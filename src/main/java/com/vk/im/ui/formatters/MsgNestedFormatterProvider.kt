/*
 * A factory that builds a new MsgNestedFormatter from the owning formatter's context on every
 * call.
 */
package com.vk.im.ui.formatters

internal class MsgNestedFormatterProvider(private val formatter: MsgToTextFormatter) : () -> MsgNestedFormatter {

    override fun invoke(): MsgNestedFormatter {
        return MsgNestedFormatter(formatter.context)
    }
}
