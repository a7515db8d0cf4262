/*
 * Ties a label to an EditText, keeps an error-clearing watcher on that field, and builds a small
 * node tree for the label. The constructor stores the label first, attaches the field through
 * setEditText, and only then calls buildTree, which reads that label. One ErrorClearWatcher is
 * shared across field changes, and it always looks at this object's current editText.
 */
package app.form;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.tree.ContainerNode;
import app.tree.LeafNode;
import app.tree.RootNode;

public final class FormValidator implements FormField {
    public String label;
    public RootNode rootNode;
    public EditText editText;
    public ErrorClearWatcher errorWatcher;

    public FormValidator(EditText editText, String label, Context context) {
        this.label = label;
        this.setEditText(editText);
        this.buildTree();
    }

    /**
     * Replaces rootNode with a fresh root holding one container, itself a RootNode, whose only
     * child is a leaf named by the label; each call discards the previous tree.
     */
    public final void buildTree() {
        TextUtils.isEmpty(null);
        rootNode = new RootNode();
        LeafNode leaf = new LeafNode(this.label);
        ContainerNode container = new RootNode();
        container.children.add(leaf);
        rootNode.children.add(container);
    }

    /**
     * Creates the shared watcher on first use and moves it from the previous field to the new one,
     * so only one field at a time is watched; the new field must be non-null because the watcher
     * is attached to it directly.
     */
    public final void setEditText(EditText editText) {
        TextView previous = this.editText;
        if(previous != null) {
            if (this.errorWatcher == null) {
                this.errorWatcher = new ErrorClearWatcher(this);
            }
            previous.removeTextChangedListener(this.errorWatcher);
        }

        this.editText = editText;
        if (this.errorWatcher == null) {
            this.errorWatcher = new ErrorClearWatcher(this);
        }
        editText.addTextChangedListener(this.errorWatcher);
    }
}
