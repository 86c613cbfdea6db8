package com.dravotra.wasappeur.Notification;

/**
 * NewNoteActivity holds a field of this type but calls nothing on it.
 */
public interface APIserver {
}
