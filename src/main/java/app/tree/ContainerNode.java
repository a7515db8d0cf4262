/*
 * Abstract tree node that has a mutable list of children and no name.
 */
package app.tree;

import java.util.ArrayList;

public abstract class ContainerNode extends Node
{
    public final ArrayList children = new ArrayList();

    public ContainerNode()
    {
        super(null);
    }
}
