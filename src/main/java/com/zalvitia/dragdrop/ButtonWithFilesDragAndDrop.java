package com.zalvitia.dragdrop;

import com.zalvitia.dragdrop.action.TxtFilesWereDropped;
import com.zalvitia.elements.gui.ButtonWithInfo;
import com.zalvitia.flow.Dispatcher;

import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

/**
 * Button that imports the files dropped on it.
 */
public class ButtonWithFilesDragAndDrop extends ButtonWithInfo {

    private boolean highlighted = false;

    public ButtonWithFilesDragAndDrop(Dispatcher dispatcher, String title, String info) {
        super(title, info);

        setOnDragOver(event -> {
            if (event.getDragboard().hasFiles()) {
                event.acceptTransferModes(TransferMode.COPY);
            }
            event.consume();
        });

        setOnDragDropped(event -> {
            Dragboard dragboard = event.getDragboard();
            boolean hasFiles = dragboard.hasFiles();
            if (hasFiles) {
                dispatcher.publish(new TxtFilesWereDropped(dragboard.getFiles()));
            }
            event.setDropCompleted(hasFiles);
            event.consume();
        });
    }

    /**
     * Marks the button as the place to drop files while files are dragged over the window, and unmarks it after.
     */
    public void changeButtonState() {
        highlighted = !highlighted;
        togglePressed(highlighted);
    }
}
