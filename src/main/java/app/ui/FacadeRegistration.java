/*
 * Pairs a facade class with the priority that the registry compares when several registered types
 * match a selection.
 */
package app.ui;

class FacadeRegistration {
  final FacadeRegistry registry;
  final Class<? extends ItemProperties> facadeClass;
  final int priority;

  public FacadeRegistration(FacadeRegistry r, int p, Class f) {
    registry = r;
    priority = p;
    facadeClass = f;
  }
}
