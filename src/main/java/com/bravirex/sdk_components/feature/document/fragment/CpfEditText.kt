/*
 * Splits CPF entry over the four fields of the inflated layout and chains them with text watchers
 * set up at construction, so the focus moves forward as the user types. Only the first three
 * fields get a watcher, and the last one keeps the focus.
 */
package com.bravirex.sdk_components.feature.document.fragment

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import com.bravirex.metamap_sdk.databinding.MetamapCpfEditTextBinding

/**
 * Entry of a Brazilian CPF number, "XXX.XXX.XXX-XX", in four fields of 3, 3, 3 and 2 digits; a
 * full field moves the focus to the next one.
 */
class CpfEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Attaching on inflate adds the layout to this frame straight away, so the fields exist before
     * init wires them.
     */
    private val binding = MetamapCpfEditTextBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        with(binding) {
            // The fourth, two-digit field has no field after it and so gets no watcher.
            advanceWhenFull(et1, 3, et2)
            advanceWhenFull(et2, 3, et3)
            advanceWhenFull(et3, 3, et4)
        }
    }

    private fun advanceWhenFull(field: EditText, length: Int, next: EditText) {
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Only exactly the target length advances, so a longer text does not. The focus
                // check means text set in code while the field is unfocused moves nothing. For
                // example, typing the third digit in et1 gives length 3, and the focus goes to
                // et2.
                if (s?.length == length && field.hasFocus()) next.requestFocus()
            }
        })
    }
}
