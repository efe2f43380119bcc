public class Collider {
  public int maxValue= 240;

  /**
   * True when testInt lies from angle before first to range1 after it, and testInt2 likewise from
   * angle2 before second to range2 after it; for example, first 10, angle 2 and range1 5 accept
   * testInt 8 to 15.
   */
  public static boolean intersects(int first, int second, int range1, int range2,
                                  int testInt, int testInt2, int angle, int angle2)
  {
            if (testInt-first>=-angle && testInt - first <=range1 && testInt2- second>=-angle2 && testInt2-second <=range2)
      {
        return true;
      }
      else
      {
        return false;
      }
  }
  
  /**
   * Compares the spans i to i+j and i2 to i2+j2 with strict bounds, so spans that only touch are
   * reported as not overlapping, e.g. (0,10,10,5) gives false. Spans with the same start overlap.
   */
  public static boolean overlaps(int i, int j, int i2, int j2)
  {
      if ((i2 >= i && i2 < i + j) ||
      (i2 + j2 > i && i2 + j2 < i + j) ||
      (i > i2 && i < i2 + j2) ||
      (i + j > i2 && i + j < i2 + j2)){
      
          return true;
      } else {
          return false;
      }
  }

  /**
   * Tiles are 16 pixels. Only x is range-checked here, so y must already be within the map rows.
   */
  public static boolean isTileOpen(int x, int y, int value)
  {
    if (x >= 0 && x / 16 < LevelMap.cols)
      {
        if (value == LevelMap.objectLayer[y / 16][x / 16])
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
