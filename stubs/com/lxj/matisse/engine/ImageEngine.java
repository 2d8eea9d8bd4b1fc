// Stand-in for Matisse's ImageEngine: the thumbnail loader a picker is given (the system picker draws its own).
package com.lxj.matisse.engine;

public interface ImageEngine {
}
