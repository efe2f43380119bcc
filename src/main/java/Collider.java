public class Collider {
  public int rightEdge= 240;

  /**
   * True when x2 lies from width2 before x1 to width1 after it, and y2 likewise from height2
   * before y1 to height1 after it, so the two boxes touch or overlap; for example, x1 10, width2 2
   * and width1 5 accept x2 8 to 15.
   */
  public static boolean intersects(int x1, int y1, int width1, int height1,
                                  int x2, int y2, int width2, int height2)
  {
            if (x2-x1>=-width2 && x2 - x1 <=width1 && y2- y1>=-height2 && y2-y1 <=height1)
      {
        return true;
      }
      else
      {
        return false;
      }
  }
  
  /**
   * Compares the spans start1 to start1+length1 and start2 to start2+length2 with strict bounds, so
   * spans that only touch are reported as not overlapping, e.g. (0,10,10,5) gives false. Spans with
   * the same start overlap.
   */
  public static boolean overlaps(int start1, int length1, int start2, int length2)
  {
      if ((start2 >= start1 && start2 < start1 + length1) ||
      (start2 + length2 > start1 && start2 + length2 < start1 + length1) ||
      (start1 > start2 && start1 < start2 + length2) ||
      (start1 + length1 > start2 && start1 + length1 < start2 + length2)){
      
          return true;
      } else {
          return false;
      }
  }

  /**
   * Tiles are 16 pixels. Only x is range-checked here, so y must already be within the map rows.
   */
  public static boolean isTileId(int x, int y, int tileId)
  {
    if (x >= 0 && x / 16 < LevelMap.cols)
      {
        if (tileId == LevelMap.objectLayer[y / 16][x / 16])
          return true;
        else
          return false;
      }
    else
      return false;
  }
  public Collider()
  {
  }
}
