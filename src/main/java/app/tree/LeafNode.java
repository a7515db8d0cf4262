/*
 * Tree node without children, created with a name.
 */
package app.tree;

public final class LeafNode extends Node
{
    public LeafNode(String name)
    {
        super(name);
    }
}
