// Stand-in for the Leap Motion SDK's Vector.
package com.leapmotion.leap;

public class Vector {
    float x, y, z;

    public Vector(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    /**
     * Unlike the SDK's Vector, this helper parses an "x,y,z" frame-file field.
     */
    static Vector parse(String s) {
	String[] f = s.split(",");
	return new Vector(Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]));
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }

    public float angleTo(Vector v) {
	double d = Math.sqrt((x*x + y*y + z*z) * (v.x*v.x + v.y*v.y + v.z*v.z));
	return d == 0 ? 0 : (float)Math.acos(Math.max(-1, Math.min(1, (x*v.x + y*v.y + z*v.z) / d)));
    }
}
