/*
 * Abstract base of undo entries: subclasses supply undo and redo as inverse operations on the same
 * edit, and may override clearCache, which does nothing by default.
 */
package actions;

/** One undoable edit. clearCache releases what the entry holds once it leaves the undo lists. */
public abstract class HistoryItem {
    public abstract void undo();

    public abstract void redo();

    public void clearCache() {
    }
}
