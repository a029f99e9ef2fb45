// Stand-in for com.uxcam.accessibility.NodeInfo, part of the UXCam SDK (com.uxcam:uxcam), which Maven Central does not serve:
// one recorded touch on a view, as the first commit's AccessibilityTracker.java builds it.
package com.uxcam.accessibility;

import android.graphics.Rect;

import com.uxcam.util.ViewReference;

import java.util.ArrayList;

public final class NodeInfo {
  final int id;
  final String viewName;
  final Rect bounds;
  final float time;
  final int windowId;
  final String className;
  final ViewReference view;
  final int type;
  final String text;
  final String value;
  final ArrayList children;
  final String source;

  private NodeInfo(NodeInfoBuilder builder) {
    this.id = builder.id;
    this.viewName = builder.viewName;
    this.bounds = builder.bounds;
    this.time = builder.time;
    this.windowId = builder.windowId;
    this.className = builder.className;
    this.view = builder.view;
    this.type = builder.type;
    this.text = builder.text;
    this.value = builder.value;
    this.children = builder.children;
    this.source = builder.source;
  }

  public static final class NodeInfoBuilder {
    private int id;
    private String viewName;
    private Rect bounds;
    private float time;
    private int windowId;
    private String className;
    private ViewReference view;
    private int type;
    private String text;
    private String value;
    private ArrayList children;
    private String source;

    public NodeInfoBuilder id(int id) {
      this.id = id;
      return this;
    }

    public NodeInfoBuilder viewName(String viewName) {
      this.viewName = viewName;
      return this;
    }

    public NodeInfoBuilder bounds(Rect bounds) {
      this.bounds = bounds;
      return this;
    }

    public NodeInfoBuilder time(float time) {
      this.time = time;
      return this;
    }

    public NodeInfoBuilder windowId(int windowId) {
      this.windowId = windowId;
      return this;
    }

    public NodeInfoBuilder className(String className) {
      this.className = className;
      return this;
    }

    public NodeInfoBuilder view(ViewReference view) {
      this.view = view;
      return this;
    }

    public NodeInfoBuilder type(int type) {
      this.type = type;
      return this;
    }

    public NodeInfoBuilder text(String text) {
      this.text = text;
      return this;
    }

    public NodeInfoBuilder value(String value) {
      this.value = value;
      return this;
    }

    public NodeInfoBuilder children(ArrayList children) {
      this.children = children;
      return this;
    }

    public NodeInfoBuilder source(String source) {
      this.source = source;
      return this;
    }

    public NodeInfo build() {
      return new NodeInfo(this);
    }
  }
}
