/*
 * Adds no members to ContainerNode; it only gives the root node its own type.
 */
package app.tree;

public final class RootNode extends ContainerNode
{
}
