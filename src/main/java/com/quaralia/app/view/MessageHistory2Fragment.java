package com.quaralia.app.view;

/**
 * The message history page under its route "/fragment/messagehistory2", for hosts that pass the
 * type in their intent.
 */
public class MessageHistory2Fragment extends MessageHistoryFragment {
}
