/*
 * Plain holder for two points as four float coordinates, all zero at first.
 */
package cn.galritec.webapp.firsthelloword.bean;

public class MovePosition {
    public float x1 = 0;
    public float y1 = 0;
    public float x2 = 0;
    public float y2 = 0;
}
