package com.bravirex.sdk_components.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.LinearLayout
import android.widget.Space
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.children

class PassCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : LinearLayout(context, attrs, defStyleAttrs) {

    companion object {
        const val DEFAULT_CODE_LENGTH = 4
        private const val KEYBOARD_AUTO_SHOW_DELAY = 500L
    }

    var onChangeListener: OnChangeListener? = null

    /**
     * @throws IllegalArgumentException if enteredCode length is greater then [codeLength]
     */
    var enteredCode: String = ""
        set(value) {
            // Throws IllegalArgumentException when value is longer than codeLength; every accepted
            // value, including "", notifies the listener before the subviews are refreshed.
            require(value.length <= codeLength) {
                "enteredCode=$value is longer than $codeLength"
            }
            field = value
            // isCompleted is true only when exactly codeLength symbols are entered.
            onChangeListener?.onCodeChange(value, value.length == codeLength)
            updateState()
        }

    var style: Style = PassCodeViewStyleUtils.getDefault(context)
        set(value) {
            // Assigning an equal style does nothing; a different style drops all subviews so
            // updateState rebuilds them with the new spacing and symbol style.
            if (field == value) return
            field = value
            removeAllViews()
            updateState()
        }

    private val symbolSubviews: Sequence<SymbolView>
        get() = children.filterIsInstance<SymbolView>()

    init {
        orientation = HORIZONTAL
        isFocusable = true
        isFocusableInTouchMode = true
        style = if (attrs == null) {
            PassCodeViewStyleUtils.getDefault(context)
        } else {
            PassCodeViewStyleUtils.getFromAttributes(attrs, context)
        }
        updateState()
        // In the layout editor the view is filled with codeLength zeros, e.g. "0000" for length 4.
        if (isInEditMode) {
            repeat(codeLength) {
                enteredCode += "0"
            }
        }
    }

    /**
     * Rebuilds the symbol subviews when their number differs from [codeLength], and updates each
     * symbol subview's content according to [enteredCode].
     */
    private fun updateState() {
        // The subviews are rebuilt only when their count differs from codeLength; the Space views
        // are skipped by symbolSubviews, so they never affect this count.
        if (codeLength != symbolSubviews.count()) {
            setupSymbolSubviews()
        }
        val viewCode = symbolSubviews.map { it.symbol }.filterNotNull().joinToString("")
        // if the [enteredCode] is not equal to composite symbols from the symbol subviews then set symbols from [enteredCode] to subviews.
        if (enteredCode != viewCode) {
            // Positions past the end of enteredCode get a null symbol, which clears them after a
            // deletion.
            symbolSubviews.forEachIndexed { index, symbolView ->
                symbolView.symbol = enteredCode.getOrNull(index)
            }
        }
    }

    /**
     * Removes all subviews and adds [codeLength] symbol views separated by spaces
     * of [Style.symbolsSpacing] width.
     */
    private fun setupSymbolSubviews() {
        removeAllViews()
        repeat(codeLength) { position ->
            addView(SymbolView(context, style.symbolViewStyle))
            // Spaces go only between symbols, so 4 symbols get 3 spaces.
            if (position < codeLength - 1) {
                val space = Space(context)
                space.layoutParams = ViewGroup.LayoutParams(style.symbolsSpacing, 0)
                addView(space)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The key listener is attached only while the view is attached; the keyboard is shown
        // after 500 ms.
        setOnKeyListener { _, keyCode, event -> handleKeyEvent(keyCode = keyCode, keyEvent = event) }
        postDelayed({
            requestFocus()
            showKeyboard(view = this)
        }, KEYBOARD_AUTO_SHOW_DELAY)
    }

    /**
     * Handles only ACTION_DOWN events: a digit is appended, [KeyEvent.KEYCODE_DEL] removes the last
     * symbol and [KeyEvent.KEYCODE_ENTER] hides the keyboard. Other keys are ignored.
     * Returns true if the KeyEvent was handled, otherwise false.
     *
     * @param keyCode - one of the [KeyEvent] keys
     * @param keyEvent - containing data about the event.
     */
    private fun handleKeyEvent(keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Only ACTION_DOWN is handled, so each key press changes the code once rather than on both
        // down and up.
        if (keyEvent.action != KeyEvent.ACTION_DOWN) {
            return false
        }
        if (keyEvent.isDigitKey()) {
            // The digit comes from the key character map, so keys 0..9 append their number
            // character.
            val number = keyEvent.keyCharacterMap.getNumber(keyCode)
            appendSymbol(number)
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL) {
            removeLastSymbol()
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
            hideKeyboard(view = this)
        } else {
            return false
        }
        return true
    }

    /** For the KeyEvent property it represents whether it's a digit or not. */
    private fun KeyEvent.isDigitKey() = keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9

    /**
     * Appends a symbol to the current enteredCode if enteredCode is not reached the limit (it's length is less
     * then the [codeLength]).
     */
    private fun appendSymbol(symbol: Char) {
        // Once the code is full, further digits are ignored instead of making the enteredCode
        // setter throw.
        if (enteredCode.length == codeLength) {
            return
        }
        enteredCode += symbol
    }

    /**
     * Removes the last symbol in the enteredCode, if it's not empty. ([enteredCode].isEmpty() returns true,
     * remove last symbol will be ignored).
     */
    private fun removeLastSymbol() {
        // Deleting from an empty code does nothing, so the listener is not called again.
        if (enteredCode.isEmpty()) {
            return
        }
        enteredCode = enteredCode.substring(startIndex = 0, endIndex = enteredCode.length - 1)
    }

    /**
     * On ACTION_DOWN requests focus and shows the keyboard if the focus was taken.
     *
     * @param event The motion event.
     * @return the result of the default handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The keyboard is shown only if focus was actually taken.
        if (event.action == MotionEvent.ACTION_DOWN && requestFocus()) {
            showKeyboard(view = this)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Creates a new InputConnection for an InputMethod to interact with the view,
     * using a numeric input type and the "done" IME action.
     * @return InputConnection
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE
        // With fullEditor set to false the connection carries no editable text, so input reaches
        // the view as key events handled by handleKeyEvent.
        return BaseInputConnection(this, false)
    }

    /** Reset the entered code value to empty "". */
    fun reset() {
        enteredCode = ""
    }

    /** Accepts @colorRes color resource integer id and apply that color to each symbol subview. */
    fun changeColor(@ColorRes color: Int) {
        val colorInt = ContextCompat.getColor(context, color)
        symbolTextColor = colorInt
        symbolBorderColor = colorInt
    }

    /**
     * Returns true if the [InputConnection] this view could interact with is an editor.
     * @return true if the view is textEditor. For this view it returns true.
     */
    override fun onCheckIsTextEditor(): Boolean = true

    /**
     * An interface that is notified when the code has been changed.
     * The [onCodeChange] method is used to pass newly entered code and whether it is complete.
     */
    interface OnChangeListener {
        fun onCodeChange(code: String, isCompleted: Boolean)
    }

    /** Defines style and behavior of the [PassCodeView] */
    data class Style(
        val codeLength: Int,
        val symbolsSpacing: Int,
        val symbolViewStyle: SymbolView.Style
    )
}
