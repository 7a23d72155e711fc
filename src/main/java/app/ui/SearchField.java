/*
 * Searchable fields, each with a score boost; SearchService maps field names to these boosts, e.g.
 * name matches weigh 2.0 against 0.1 for content.
 */
package app.ui;

public enum SearchField {

    OWNER(1.0),
    NAME(2.0),
    FOLDER_NAME(1.0),
    PATH(0.7),
    DESCRIPTION(0.8),
    TAGS(1.0),
    COMMENTS(0.1),
    COMMENT_AUTHORS(0.1),
    EXTRAS(0.9),

    FOUNDER(1.0),
    GROUP_NAME(1.0),
    GROUP_PATH(0.7),
    GROUP_FOLDER_NAME(1.0),

    CONTENT(0.1);

    private double boost;

    private SearchField(double boost) {
        this.boost = boost;
    }

    public double getBoost() {
        return boost;
    }

}
