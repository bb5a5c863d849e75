/*
 * Plain mutable record with no behaviour; DAO binders and screens read and write its public fields
 * directly.
 */
package app.db.project;

/**
 * One saved project: a row of the Project table. projFolderName is the project's folder under
 * Projects/, thumbName its thumbnail file there; size is the folder's byte count and date its last
 * change. selected is only the My Projects list's selection mark.
 */
public final class ProjectEntity {
    /**
     * The key that the UPDATE's WHERE matches through ProjectUpdateBinder and that getProject
     * looks up.
     */
    public int id;
    public String title;
    public String thumbName;
    public int bgColor;
    public String projFolderName;
    public int viewPortW;
    public int viewPortH;
    public String paths;
    public int parentProjectId;
    public int ranking;
    public long size;
    public int folderLevel;
    public long date;
    public boolean selected;
}
