package app.ui;

/**
 * Holds the fragment files view whose window a WindowShowTask shows the detail dialog over.
 */
class ViewHolder {
    final ErrorDetail view;

    ViewHolder(ErrorDetail view) {
        this.view = view;
    }
}
