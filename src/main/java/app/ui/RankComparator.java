/*
 * Orders roles highest rank first, comparing ranks of each role's level for the first role's
 * owner; GroupRoles.getRolesSorted uses it.
 */
package app.ui;

import java.util.Comparator;

class RankComparator implements Comparator {
	final GroupRoles group;

	RankComparator( GroupRoles group ) {
		super();

		this.group = group;
	}

	public int compareRank( Role r1, Role r2 ) {
		return ( r2.levelFor( r1.getOwner() ).getRank() - r1.levelFor( r1.getOwner() ).getRank() );
	} // end method

	@Override
	public int compare( Object o1, Object o2 ) { return compareRank( (Role) o1, (Role) o2 ); }
}

// eof
