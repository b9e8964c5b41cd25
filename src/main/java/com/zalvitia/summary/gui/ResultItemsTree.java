/*
 * Tree view of game summaries that publishes a ResultsItemSelected action whenever the user
 * selects a node holding a value. update rebuilds the tree from ResultsState under a hidden root,
 * with each top-level summary holding its own leaves one level deep. The cell factory renders
 * every non-empty node as a ResultItemLeaf graphic.
 */
package com.zalvitia.summary.gui;

import com.zalvitia.flow.Dispatcher;
import com.zalvitia.summary.ResultsState;
import com.zalvitia.summary.actions.ResultsItemSelected;
import com.zalvitia.summary.data.GamesSummary;

import jakarta.inject.Inject;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

public class ResultItemsTree extends TreeView<GamesSummary> {

    private final TreeItem<GamesSummary> root;
    private final Dispatcher dispatcher;

    @Inject
    public ResultItemsTree(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.getStyleClass().addAll("results-tree");

        this.root = new TreeItem<>();
        this.getStyleClass().addAll("results-tree-root");

        // Forces cells to be rebuilt on every width change, so their leaf graphics are created
        // again for the new width.
        widthProperty().addListener((obs, oldValue, newValue) -> refresh());

        // Set cell factory
        this.setCellFactory(param -> new TreeCell<GamesSummary>() {
            @Override
            protected void updateItem(GamesSummary item, boolean empty) {
                super.updateItem(item, empty);
                setFocusTraversable(false);
                // Cells are recycled and may still hold an old graphic, so empty or null cells
                // must clear it.
                if (item == null || empty) {
                    setGraphic(null);  // Clear graphic for empty cells
                } else {
                    // A fresh leaf is built on each updateItem call instead of reusing the
                    // previous graphic.
                    ResultItemLeaf leaf = new ResultItemLeaf(item);
                    leaf.setFocusTraversable(false);
                    setGraphic(leaf);
                }
            }
        });

        setRoot(root);
        setShowRoot(false);

        // Add selection listener
        getSelectionModel().selectedItemProperty().addListener((obs, oldItem, newItem) -> {
            // A selection cleared to null, or a node without a value, publishes nothing.
            if (newItem != null && newItem.getValue() != null)
                dispatcher.publish(new ResultsItemSelected(newItem.getValue()));
        });
    }


    public void update(ResultsState resultsState) {
        List<GamesSummary> summariesList = resultsState.getSummariesList();
        List<TreeItem<GamesSummary>> leaves = summariesList.stream()
                .map(s -> {
                    TreeItem<GamesSummary> treeItem = new TreeItem<>(s);
                    // Only one level of sub-leaves is added; the leaves' own leaves are not
                    // expanded into further nodes.
                    List<TreeItem<GamesSummary>> subLeaves = s.getLeaves().stream().map(TreeItem::new).collect(Collectors.toList());
                    treeItem.getChildren().addAll(subLeaves);
                    return treeItem;
                })
                .collect(Collectors.toList());
        // All children are replaced with new TreeItems, so expansion state from the previous tree
        // is not carried over.
        root.getChildren().clear();
        root.getChildren().addAll(leaves);
    }
}
