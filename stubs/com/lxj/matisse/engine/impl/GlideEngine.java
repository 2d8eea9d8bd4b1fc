// Stand-in for Matisse's GlideEngine: the Glide thumbnail loader (unused by the system picker).
package com.lxj.matisse.engine.impl;

import com.lxj.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
