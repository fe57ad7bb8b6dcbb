/*
 * Trie node keyed by code points. insert creates any missing child along the key's code points
 * from depth to ind, and stores the key on the last node reached.
 */
package unnamed;

import android.util.SparseArray;

public final class SparseTreeNode {
    public Key value;
    public final SparseArray children;

    public SparseTreeNode(int size)  {
        this.children = new SparseArray(size);
    }

    public final void insert(Key key, int depth, int ind) {
        int child = key.getCodepointAt(depth);

        SparseTreeNode node;
        SparseArray children = this.children;
        if (children != null){
            node = (SparseTreeNode) children.get(child);
        }
        else{
            node = null;
        }

        if (node == null) {
            node = new SparseTreeNode(1);
            children.put(key.getCodepointAt(depth), node);
        }

        // With depth 0 and ind 2, the key ends up stored three levels below the starting node.
        if (ind > depth) {
            node.insert(key, depth + 1, ind);
        }
        else {
            node.value = key;
        }

    }
}
