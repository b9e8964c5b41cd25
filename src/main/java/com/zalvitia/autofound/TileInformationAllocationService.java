/*
 * Maps a folder path or room name to a bundled icon or tile label. Each method lowercases and
 * trims its input, then tests substrings in a fixed order; the first match wins, and unmatched
 * input gets a generic result.
 */
package com.zalvitia.autofound;

import javafx.scene.image.Image;

public class TileInformationAllocationService {
    /**
     * The strings are not URLs, so JavaFX loads each icon from the classpath, and every call
     * builds a new Image. A null path throws on toLowerCase. A path containing both pokerstars and
     * winamax gets the Poker Stars icon because that check comes first.
     */
    public static Image getIconForDirectory(String path) {
        String trimmedPath = path.toLowerCase().trim();
        if (trimmedPath.contains("pokerstars") || trimmedPath.contains("poker-stars")) {
            return new Image("icons/poker-stars.png");
        }
        if (trimmedPath.contains("888poker")) {
            return new Image("icons/888poker.png");
        }
        if (trimmedPath.contains("ipoker")) {
            return new Image("icons/ipoker.png");
        }
        if (trimmedPath.contains("ggpoker")) {
            return new Image("icons/GGpoker.png");
        }
        if (trimmedPath.contains("winamax")) {
            return new Image("icons/winamax.png");
        }
        if (trimmedPath.contains("party-poker") || trimmedPath.contains("partypoker")) {
            return new Image("icons/party-poker.png");
        }
        // "acr" matches as a plain substring anywhere in the lowercased text, so any name
        // containing those letters that no earlier check took ends up here.
        if (trimmedPath.contains("acr") || trimmedPath.contains("americancardroom")) {
            return new Image("icons/ACR.png");
        }
        if (trimmedPath.contains("pokertracker")) {
            return new Image("icons/pokertracker.png");
        }
        if (trimmedPath.contains("betclic")) {
            return new Image("icons/betclic.png");
        }
        if (trimmedPath.contains("unibet")) {
            return new Image("icons/unibet.png");
        }
        return new Image("icons/package.png");
    }

    /**
     * Runs the same checks as getIconForDirectory, except that Party poker gets
     * party-poker-icon.png and unmatched rooms get WCHOP.png instead of package.png.
     */
    public static Image getIconForGame(String pokerRoom) {
        String trimmedPath = pokerRoom.toLowerCase().trim();
        if (trimmedPath.contains("pokerstars") || trimmedPath.contains("poker-stars")) {
            return new Image("icons/poker-stars.png");
        }
        if (trimmedPath.contains("888poker")) {
            return new Image("icons/888poker.png");
        }
        if (trimmedPath.contains("ipoker")) {
            return new Image("icons/ipoker.png");
        }
        if (trimmedPath.contains("ggpoker")) {
            return new Image("icons/GGpoker.png");
        }
        if (trimmedPath.contains("winamax")) {
            return new Image("icons/winamax.png");
        }
        if (trimmedPath.contains("party-poker") || trimmedPath.contains("partypoker")) {
            return new Image("icons/party-poker-icon.png");
        }
        if (trimmedPath.contains("acr") || trimmedPath.contains("americancardroom")) {
            return new Image("icons/ACR.png");
        }
        if (trimmedPath.contains("pokertracker")) {
            return new Image("icons/pokertracker.png");
        }
        if (trimmedPath.contains("betclic")) {
            return new Image("icons/betclic.png");
        }
        if (trimmedPath.contains("unibet")) {
            return new Image("icons/unibet.png");
        }
        return new Image("icons/WCHOP.png");
    }

    /**
     * Follows the same order but has no ipoker branch, so an ipoker folder is labelled Custom
     * folder while still getting the ipoker icon. The GG and Party labels carry a newline so the
     * tile shows a second line about importing summaries manually.
     */
    public static String getTileNameForDirectory(String path) {
        String trimmedPath = path.toLowerCase().trim();
        if (trimmedPath.contains("pokerstars") || trimmedPath.contains("poker-stars")) {
            return "Poker Stars";
        }
        if (trimmedPath.contains("888poker")) {
            return "888 poker";
        }
        if (trimmedPath.contains("ggpoker")) {
            return "GG network\nImport summaries manually";
        }
        if (trimmedPath.contains("winamax")) {
            return "Winamax";
        }
        if (trimmedPath.contains("party-poker") || trimmedPath.contains("partypoker")) {
            return "Party poker\nImport summaries manually";
        }
        if (trimmedPath.contains("acr") || trimmedPath.contains("americancardroom")) {
            return "American Card Room";
        }
        if (trimmedPath.contains("pokertracker")) {
            return "PokerTracker";
        }
        if (trimmedPath.contains("betclic")) {
            return "Betclic";
        }
        if (trimmedPath.contains("unibet")) {
            return "Unibet";
        }
        return "Custom folder";
    }
}
