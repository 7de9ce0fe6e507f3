/*
 * Models the 36 pairings of a portal's entry and exit block faces and uses them to carry movement
 * through a portal. getByBlockFaces turns two BlockFace values into a constant, and that constant
 * then drives getExitVelocity, which remaps the velocity's axes, and rotatePlayer, which sets the
 * player's view and teleports them in place. toString spells out the two faces for display. The
 * enum holds no state of its own.
 */
package plugins.calvovan.PortalGunPlugin;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public enum PortalRotation {
	
	/**
	 * Each name is two letters: the first is the entry face and the second is the exit face, so EN
	 * means entry East and exit North.
	 */
	UU, UD, UE, UW, UN, US,
	DU, DD, DE, DW, DN, DS,
	EU, ED, EE, EW, EN, ES,
	WU, WD, WE, WW, WN, WS,
	NU, ND, NE, NW, NN, NS,
	SU, SD, SE, SW, SN, SS;
	
	/**
	 * Returns null when either face is not one of the six axis-aligned faces, such as NORTH_EAST.
	 * A null faceEntry makes the outer switch throw a NullPointerException.
	 */
	public static PortalRotation getByBlockFaces(BlockFace faceEntry, BlockFace faceExit) {
		switch(faceEntry) {
			case NORTH:
				switch(faceExit) {
					case NORTH: return NN;
					case EAST: return NE;
					case SOUTH: return NS;
					case WEST: return NW;
					case UP: return NU;
					case DOWN: return ND;
					default: return null;
				}
			case EAST:
				switch(faceExit) {
					case NORTH: return EN;
					case EAST: return EE;
					case SOUTH: return ES;
					case WEST:  return EW;
					case UP: return EU;
					case DOWN: return ED;
					default: return null;
				}
			case SOUTH:
				switch(faceExit) {
					case NORTH: return SN;
					case EAST: return SE;
					case SOUTH: return SS;
					case WEST: return SW;
					case UP: return SU;
					case DOWN: return SD;
					default: return null;
				}
			case WEST:
				switch(faceExit) {
					case NORTH: return WN;
					case EAST: return WE;
					case SOUTH: return WS;
					case WEST: return WW;
					case UP: return WU;
					case DOWN: return WD;
					default: return null;
				}
			case UP:
				switch(faceExit) {
					case NORTH: return UN;
					case EAST: return UE;
					case SOUTH: return US;
					case WEST: return UW;
					case UP: return UU;
					case DOWN: return UD;
					default: return null;
				}
			case DOWN:
				switch(faceExit) {
					case NORTH: return DN;
					case EAST: return DE;
					case SOUTH: return DS;
					case WEST: return DW;
					case UP: return DU;
					case DOWN: return DD;
					default: return null;
				}
			default: return null;
		}
	}
	
	public Vector getExitVelocity(final Vector entryVelocity) {
		switch(this) {
			case UU: return new Vector(entryVelocity.getX(), entryVelocity.getY() * -1.0D, entryVelocity.getZ());
			// For opposite faces the same Vector instance is returned, not a new one, so a caller
			// that changes the result also changes its argument.
			case UD: case DU: case NS: case SN: case EW: case WE: return entryVelocity;
			// Any pairing that involves Up or Down swaps Y with a horizontal axis, sometimes
			// negating it. For example, UE maps (1, 3, 2) to (3, 1, 2).
			case UE: return new Vector(entryVelocity.getY(), entryVelocity.getX(), entryVelocity.getZ());
			case UW: return new Vector(entryVelocity.getY(), entryVelocity.getX() * -1.0D, entryVelocity.getZ());
			case UN: return new Vector(entryVelocity.getY(), entryVelocity.getZ() * -1.0D,  entryVelocity.getX());
			case US: return new Vector(entryVelocity.getY(), entryVelocity.getZ(), entryVelocity.getX());
			
			case DD: return new Vector(entryVelocity.getX(), entryVelocity.getY() * -1, entryVelocity.getZ());
			case DE: return new Vector(entryVelocity.getY(), entryVelocity.getX() * -1, entryVelocity.getZ());
			case DW: return new Vector(entryVelocity.getY(), entryVelocity.getX(), entryVelocity.getZ());
			case DN: return new Vector(entryVelocity.getY(), entryVelocity.getZ() * -1, entryVelocity.getX());
			case DS: return new Vector(entryVelocity.getY(), entryVelocity.getZ(), entryVelocity.getX());
			
			case EU: return new Vector(entryVelocity.getY(), entryVelocity.getX() * -1, entryVelocity.getZ());
			case ED: return new Vector(entryVelocity.getY(), entryVelocity.getX(), entryVelocity.getZ());
			// Both portals face the same way, so horizontal motion is reversed and Y is kept: (1,
			// -0.5, 2) becomes (-1, -0.5, -2).
			case EE: case WW: case NN: case SS: return new Vector(entryVelocity.getX() * -1, entryVelocity.getY(), entryVelocity.getZ() * -1);
			// This is a quarter turn in the horizontal plane: (1, 0, 2) becomes (-2, 0, 1).
			case EN: case WS: case NW: case SE: return new Vector(entryVelocity.getZ() * -1,  entryVelocity.getY(), entryVelocity.getX());
			// This is the opposite quarter turn to the group above: (1, 0, 2) becomes (2, 0, -1).
			case ES: case WN: case NE: case SW: return new Vector(entryVelocity.getZ(), entryVelocity.getY(), entryVelocity.getX() * -1);
			
			case WU: return new Vector(entryVelocity.getY(), entryVelocity.getX(), entryVelocity.getZ());
			case WD: return new Vector(entryVelocity.getY(), entryVelocity.getX() * -1, entryVelocity.getZ());
			case NU: return new Vector(entryVelocity.getY(), entryVelocity.getZ(), entryVelocity.getX());
			case ND: return new Vector(entryVelocity.getY(), entryVelocity.getZ() * -1, entryVelocity.getX());
			case SU: return new Vector(entryVelocity.getY(), entryVelocity.getZ() * -1, entryVelocity.getX());
			case SD: return new Vector(entryVelocity.getY(), entryVelocity.getZ(), entryVelocity.getX());
			
			
			default: return entryVelocity;
		}
	}
	
	public void rotatePlayer(final Player player, final Location locationPortalEntry) {
		// The new view direction is applied by teleporting the player to their own location
		final Location newLocation = player.getLocation();
		
		switch(this) {
			case EE: case WW: case NN: case SS: 
				// The view is taken from the entry location's direction with X and Z negated and Y
				// kept, which turns it half around: (0.6, -0.2, 0.8) becomes (-0.6, -0.2, -0.8).
				newLocation.setDirection(locationPortalEntry.getDirection().setZ(locationPortalEntry.getDirection().getZ() * -1).setX(locationPortalEntry.getDirection().getX() * -1));
				break;
			
			case EN: case WS: case NW: case SE:
				newLocation.setPitch(locationPortalEntry.getPitch());
				// The yaw is not wrapped back into range, so an entry yaw of 300 gives 390.
				newLocation.setYaw(locationPortalEntry.getYaw() + 90);
				break;
				
			case ES: case WN: case NE: case SW:
				newLocation.setPitch(locationPortalEntry.getPitch());
				newLocation.setYaw(locationPortalEntry.getYaw() - 90);
				break;
		
			default: 
				// Vertical pairings and opposite-face pairings keep the entry location's yaw and
				// pitch unchanged.
				newLocation.setYaw(locationPortalEntry.getYaw());
				newLocation.setPitch(locationPortalEntry.getPitch());
				break;
		}
		player.teleport(newLocation);
	}

	@Override
	public String toString() {
		String output;
		// Every constant name has exactly two characters, so both substrings are always in range.
		// NE prints as "[ Portal in: North, Portal out: East ]".
		String inFace = super.toString().substring(0, 1);
		String outFace = super.toString().substring(1, 2);
		
		switch(inFace) {
			case "U": inFace = "Up";
				break;
			case "D": inFace = "Down";
				break;
			case "E": inFace = "East";
				break;
			case "W": inFace = "West";
				break;
			case "N": inFace = "North";
				break;
			case "S": inFace = "South";
				break;
		}
		
		switch(outFace) {
			case "U": outFace = "Up";
				break;
			case "D": outFace = "Down";
				break;
			case "E": outFace = "East";
				break;
			case "W": outFace = "West";
				break;
			case "N": outFace = "North";
				break;
			case "S": outFace = "South";
				break;
		}
		
		output = "[ Portal in: " + inFace + ", Portal out: " + outFace + " ]";
		
		return output;
	}
	
}
