/*
 * Gives a Toolbar subclass a set of lparams extension functions for any child view in its scope.
 * Each one builds a Toolbar.LayoutParams, optionally configures it, attaches it to the view and
 * returns that same view for chaining. Every overload follows one path: construct the params from
 * the arguments, run the init lambda on them if one is given, then assign the result to the view's
 * layoutParams. Because the functions are members, they only resolve where a _Toolbar is an
 * implicit receiver in scope.
 */
package org.jetbrains.anko.appcompat.v7

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

open class _Toolbar(ctx: Context) : Toolbar(ctx) {
    /**
     * Inflates the params from XML attributes; a null context or attribute set throws
     * NullPointerException at the !! before anything is assigned to the view.
     */
    inline fun <T: View> T.lparams(c: android.content.Context?, attrs: android.util.AttributeSet?, init: Toolbar.LayoutParams.() -> Unit): T {
        val layoutParams = Toolbar.LayoutParams(c!!, attrs!!)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
    inline fun <T: View> T.lparams(c: android.content.Context?, attrs: android.util.AttributeSet?): T {
        val layoutParams = Toolbar.LayoutParams(c!!, attrs!!)
        this.layoutParams = layoutParams
        return this
    }

    /**
     * Width and height default to WRAP_CONTENT, and init runs on the new params before they are
     * assigned, so the view receives them fully configured in a single assignment.
     */
    inline fun <T: View> T.lparams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, init: Toolbar.LayoutParams.() -> Unit): T {
        val layoutParams = Toolbar.LayoutParams(width, height)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
    inline fun <T: View> T.lparams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT): T {
        val layoutParams = Toolbar.LayoutParams(width, height)
        this.layoutParams = layoutParams
        return this
    }


    inline fun <T: View> T.lparams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, gravity: Int, init: Toolbar.LayoutParams.() -> Unit): T {
        val layoutParams = Toolbar.LayoutParams(width, height, gravity)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
    inline fun <T: View> T.lparams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, gravity: Int): T {
        val layoutParams = Toolbar.LayoutParams(width, height, gravity)
        this.layoutParams = layoutParams
        return this
    }
    /**
     * Gravity-only form: width and height come from the library constructor, not from the
     * WRAP_CONTENT defaults of the overloads above.
     */
    inline fun <T: View> T.lparams(gravity: Int, init: Toolbar.LayoutParams.() -> Unit): T {
        val layoutParams = Toolbar.LayoutParams(gravity)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
    inline fun <T: View> T.lparams(gravity: Int): T {
        val layoutParams = Toolbar.LayoutParams(gravity)
        this.layoutParams = layoutParams
        return this
    }

    /**
     * The copy overloads from here down are chosen by the argument's static type, from the most
     * specific, Toolbar.LayoutParams, down to plain ViewGroup.LayoutParams; each copies source
     * into new params, and a null source throws at the !!.
     */
    inline fun <T: View> T.lparams(source: Toolbar.LayoutParams?, init: Toolbar.LayoutParams.() -> Unit): T {
        val layoutParams = Toolbar.LayoutParams(source!!)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
    inline fun <T: View> T.lparams(source: Toolbar.LayoutParams?): T {
        val layoutParams = Toolbar.LayoutParams(source!!)
        this.layoutParams = layoutParams
        return this
    }

    inline fun <T: View> T.lparams(source: ActionBar.LayoutParams?, init: Toolbar.LayoutParams.() -> Unit): T {
        val layoutParams = Toolbar.LayoutParams(source!!)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
    inline fun <T: View> T.lparams(source: ActionBar.LayoutParams?): T {
        val layoutParams = Toolbar.LayoutParams(source!!)
        this.layoutParams = layoutParams
        return this
    }

    inline fun <T: View> T.lparams(source: ViewGroup.MarginLayoutParams?, init: Toolbar.LayoutParams.() -> Unit): T {
        val layoutParams = Toolbar.LayoutParams(source!!)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
    inline fun <T: View> T.lparams(source: ViewGroup.MarginLayoutParams?): T {
        val layoutParams = Toolbar.LayoutParams(source!!)
        this.layoutParams = layoutParams
        return this
    }

    /**
     * Base case: it accepts any ViewGroup.LayoutParams, so a source whose static type matches none
     * of the overloads above resolves here.
     */
    inline fun <T: View> T.lparams(source: ViewGroup.LayoutParams?, init: Toolbar.LayoutParams.() -> Unit): T {
        val layoutParams = Toolbar.LayoutParams(source!!)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
    inline fun <T: View> T.lparams(source: ViewGroup.LayoutParams?): T {
        val layoutParams = Toolbar.LayoutParams(source!!)
        this.layoutParams = layoutParams
        return this
    }
}
