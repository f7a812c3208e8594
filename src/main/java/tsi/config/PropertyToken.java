/*
 * Abstract token that can be linked into a singly linked chain through next; subclasses supply the
 * raw text, locale-aware evaluation and a sameness test.
 */
package tsi.config;

import com.bralatix.sdk.TractionLocale;

abstract class PropertyToken {

    /**
     * Volatile, so a link set by one thread is visible to readers on other threads.
     */
    private  volatile PropertyToken next = null;

    public abstract String getRaw ();

    public final String eval () {

        // Evaluates with a null locale.
        return eval(null);
    }

    /**
     * Evaluates this token.
     */
    public abstract String eval (TractionLocale locale);

    public final PropertyToken getNext () {

        return next;
    }

    public final void setNext (PropertyToken next) {

        this.next = next;
    }

    public abstract boolean isSameToken (PropertyToken token);
}
