package plugins.calvovan.PortalGunPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.block.BlockFace;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class PortalRotationTest
{
	@Test
	void eachPairOfFacesHasItsRotation()
	{
		for (BlockFace entry : BlockFace.values())
		{
			for (BlockFace exit : BlockFace.values())
			{
				// The expected name is the first letter of the entry face followed by that of the
				// exit face.
				assertEquals("" + entry.name().charAt(0) + exit.name().charAt(0), PortalRotation.getByBlockFaces(entry, exit).name());
			}
		}
	}

	@Test
	void exitVelocityLeavesTheExitFace()
	{
		//into a west face (moving east), out of a south face: south
		assertEquals("0.00 0.00 1.00", PortalRotation.WS.getExitVelocity(new Vector(1, 0, 0)).toString().replace("-0.00", "0.00"));
		//into an east face and out of another: turned back
		assertEquals("1.00 0.50 -2.00", PortalRotation.EE.getExitVelocity(new Vector(-1, 0.5, 2)).toString());
		//into a west face and out of an east face: unchanged
		assertEquals("1.00 0.50 2.00", PortalRotation.WE.getExitVelocity(new Vector(1, 0.5, 2)).toString());
		//into a ceiling face, out of a north or a south face: no component lost
		assertEquals("2.00 -3.00 1.00", PortalRotation.DN.getExitVelocity(new Vector(1, 2, 3)).toString());
		// DS differs from DN only in the sign of the new Y, so (1, 2, 3) becomes (2, 3, 1).
		assertEquals("2.00 3.00 1.00", PortalRotation.DS.getExitVelocity(new Vector(1, 2, 3)).toString());
	}
}
