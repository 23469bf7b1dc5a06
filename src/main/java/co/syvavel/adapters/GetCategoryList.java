/*
 * Loads categories on a background thread and builds them into a two-level TreeNode tree. A task
 * created without a node starts one child task for each category it receives. Each child task
 * loads that category's children, adds them under its own node, and then attaches the node to the
 * root it shares with its parent.
 */
package co.syvavel.adapters;

import android.os.AsyncTask;

import co.syvavel.entities.Category;
import co.syvavel.resources.CategoryResource;

import com.unnamed.b.atv.model.TreeNode;

import java.util.List;

public class GetCategoryList extends AsyncTask {

    private TreeNode treeNode;
    /**
     * A negative value selects the top-level branch in buildCategoryTree. The node constructor
     * replaces it with the category id.
     */
    private int parentCategoryId = -1;

    private TreeNode root = TreeNode.root();

    public GetCategoryList() {
    }

    public GetCategoryList(TreeNode treeNode) {
        this.treeNode = treeNode;
        // The node's value must be a Category, or this cast throws.
        this.parentCategoryId = ((Category) treeNode.getValue()).getId();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadCategoryList((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result from loading leaves the tree unchanged.
        buildCategoryTree((List<Category>) result);
    }

    protected List<Category> loadCategoryList(String... params) {
        CategoryResource categoryResource = new CategoryResource();
        // Only the first parameter is used, together with a fixed "0" second argument.
        return categoryResource.getCategoryList(params[0], "0");
    }

    protected void buildCategoryTree(List<Category> categoryList) {
        if (categoryList != null) {
            for (int x = 0; x < categoryList.size(); x++) {
                if (parentCategoryId < 0) {
                    TreeNode node = new TreeNode(categoryList.get(x));
                    GetCategoryList child = new GetCategoryList(node);
                    // The child task attaches its node to this task's tree.
                    child.root = root;
                    child.execute(new String[]{String.valueOf(categoryList.get(x).getId())});
                } else {
                    treeNode.addChild(new TreeNode(categoryList.get(x)));
                }
            }
            if (parentCategoryId >= 0)
                root.addChild(treeNode);
        }
    }
};
