/*
 * Phase of a LuceneIndex: no work, incremental update running, or full rebuild.
 */
package app.ui;

enum IndexState {
    Idle,
    IncrementalUpdate,
    Rebuild,
}
