/*
 * Base tree node; its constructor accepts a name but keeps no state.
 */
package app.tree;

public abstract class Node
{
    public Node(String name)
    {
    }
}
