/*
 * Horizontal row that shows a poker room's icon beside a player name, letting the name label take
 * the remaining width and wrap rather than overflow.
 */
package com.zalvitia.summary.gui;

import com.zalvitia.autofound.TileInformationAllocationService;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class PlayerInRoom extends HBox {

	private final ImageView pokerRoomImage;
	private final Label pokerPlayer;

	public PlayerInRoom(PokerRoom pokerRoom, String name) {
		setStyle("-fx-spacing: 0.5em");
		setAlignment(Pos.CENTER_LEFT);
		setMaxWidth(Double.MAX_VALUE);

		Image image = TileInformationAllocationService.getIconForGame(pokerRoom.getPokerRoom());
		pokerRoomImage = new ImageView(image);
		pokerRoomImage.setFitWidth(24);
		pokerRoomImage.setPreserveRatio(true);

		pokerPlayer = new Label(name);
		// A zero minimum width lets the label shrink below its text width, which wrapping needs in
		// order to take effect.
		pokerPlayer.setStyle("-fx-min-width: 0;");
		pokerPlayer.setWrapText(true);
		HBox.setHgrow(pokerPlayer, Priority.ALWAYS);
		// Caps the label at the row width minus 32 pixels, leaving room for the 24-pixel icon and
		// the gap; a 200-pixel row gives a label of at most 168 pixels.
		pokerPlayer.maxWidthProperty().bind(widthProperty().subtract(32));

		getChildren().addAll(pokerRoomImage, pokerPlayer);
	}

	public ImageView getPokerRoomImage() {
		return pokerRoomImage;
	}

	public Label getPokerPlayer() {
		return pokerPlayer;
	}
}
