// Stand-in for the NewbieGuide library's HighLight: the shape of a highlighted hole (a circle round the view).
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape { CIRCLE }
}
