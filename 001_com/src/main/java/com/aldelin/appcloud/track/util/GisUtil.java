/*
 * Geometry helpers for MyPoint coordinate pairs: distances in meters, point tests against circles,
 * rectangles and polygons, polygon intersection, conversion to and from POLYGON((...)) text, and
 * random track generation. All members are static and keep no mutable state beyond the shared
 * constants. Polygon tests build on a few primitives: multiply (cross product), isPointOnline,
 * isLineCross and pointInPolygon. Metric distances come from ComputeTraceDistance.computeDistance,
 * except in isInCircle, which runs its own haversine with EARTH_RADIUS. intersectPolygon runs
 * polygonIntersect in both directions, aligns the results with orderByPolygon and stitches them
 * using equalsPoint and isContainPoints.
 */
package com.aldelin.appcloud.track.util;

import com.aldelin.appcloud.track.model.MyPoint;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 说明:地球公式计算
 */
public class GisUtil {
    public static final double PI = 3.141592653589793;

	/**
	 * Far x end of the horizontal ray in pointInPolygon, so the ray runs from the tested point
	 * toward large negative x.
	 */
	private static double INFINITY = -1E10;

	/**
	 * Absolute tolerance for a zero cross product in isPointOnline, for horizontal edges in
	 * pointInPolygon and for parallel slopes in lineOverlap.
	 */
	private static double ESP = 0.0000000001;// 偏移量

	/**
	 * Radius in meters used by circleToPolygon and the haversine in isInCircle.
	 */
	public static double EARTH_RADIUS = 6378138.0;// 地球半径

	/**
	 * Degrees to radians; for example, 180 gives Math.PI.
	 */
	public static double rad(double d) {
		return d * Math.PI / 180.0D;
	}

	/**
	 * 通过经纬度将圆形转换成多边形点集
	 * @param		lon:经度
	 * @param 		lat:纬度;
	 * @param 		r:半径(单位：米)
	 * @return 		圆形转换成多边形点集
	 */
	public static List<MyPoint> circleToPolygon(double lon,double lat,double r) {
		List<MyPoint> list = new LinkedList<MyPoint>();
		// One vertex per degree, 360 in all; the radius is converted from meters to degrees.
		for (int i = 0; i < 360; i++) {
		    // The angle runs from -90 to 269 degrees, so at i=0 sin is -1 and cos is 0, putting
		    // the first vertex due east of the center; at i=90 it is due north, and the ring runs
		    // counterclockwise. The longitude offset is divided by cos(lat) so that degrees of
		    // longitude shrink toward the poles.
		    double x = lon - r / (EARTH_RADIUS * Math.cos(rad(lat))) * 180 / PI * Math.sin((i-90) * PI / 180);
	        // For r=1000 the latitude offset is 1000/6378138 rad, about 0.008983 degrees.
	        double y = lat + r / EARTH_RADIUS * 180 / PI * Math.cos((i-90) * PI / 180);
            list.add(new MyPoint(x,y));
		}
		// The first vertex is not repeated at the end, so the ring is open.
		return list;
	}

	/**
	 * 点到线短距离(单位：米)
	 */
	public static double pointToLine(MyPoint point, MyPoint[] line) {
		// Only line[0] and line[1] are read; they are the segment ends.
		MyPoint startLine = line[0];
		MyPoint endLine = line[1];
		// a is the segment length, b the distance from the start to the point, and c the distance
		// from the end to the point, all in meters via computeDistance.
		double a = ComputeTraceDistance.computeDistance(
		        startLine.getLon(), startLine.getLat(), 
                endLine.getLon(), endLine.getLat());
		double b = ComputeTraceDistance.computeDistance(
		        startLine.getLon(), startLine.getLat(), 
                point.getLon(), point.getLat());
		double c = ComputeTraceDistance.computeDistance(
		        endLine.getLon(), endLine.getLat(), 
                point.getLon(), point.getLat());
		// When the point coincides with either end, the distance is zero; when the segment is
		// degenerate (a about 0), the distance to its start is used.
		if (c <= 0.000001 || b <= 0.000001)
			return 0;
		// 直线AB,点C
		if (a <= 0.000001)
			return b;
		// If the angle at one end is right or obtuse, the foot of the perpendicular falls outside
		// the segment, so the nearer end's distance is returned instead.
		if (c * c >= a * a + b * b)
			return b;
		if (b * b >= a * a + c * c)
			return c;
		// Heron's formula gives the triangle area, and the height over base a is 2s/a; for a=5,
		// b=3, c=4, p=6, s=6 and the result is 2.4.
		double p = (a + b + c) / 2;// 半周长
		double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));// 海伦公式求面积
		return 2 * s / a;// 返回点到线的距离
	}
	
	/**
	 * 点到多边形最短距离(单位：米)
	 */
	public static double getShortDisForPolygon(MyPoint point, MyPoint[] polygon){
		   int i; 
		   double min1=0,min2=0,d=0,res=0; 
		   MyPoint p1=null,p2=null,a; 
		   // A single pass keeps the nearest vertex in p1/min1 and the second nearest in p2/min2,
		   // shifting the old best down when a closer vertex appears.
		   for(i=0;i < polygon.length;i++){//遍历每个点到pt点的距离 
		       a=polygon[i]; 
		       d=ComputeTraceDistance.computeDistance(point.getLon(), point.getLat(), a.getLon(), a.getLat());
		       if(p1==null){
		           min1=d; 
		           p1=a; 
				   } 
		       else if(p2==null){
		           if(d < min1){
		               min2 = min1; 
		               p2 = p1; 
		               min1 = d; 
		               p1 = a; 
		           } else {
		               min2=d; 
		               p2=a; 
		           }
		       } 
		       else if(d < min1){
		           min2 = min1; 
		           p2 = p1; 
		           min1 = d; 
		           p1 = a; 
				   } 
		       else if(d < min2){
		           min2 = d; 
		           p2 = a; 
				   }
		   } 
           // The segment measured joins the two nearest vertices, whether or not they share an
           // edge; the result is the smallest of that and the two vertex distances.
           res=GisUtil.pointToLine(point, new MyPoint[]{p1,p2});//最短距离经过点p1和点p2 
		   return Math.min(Math.min(min1, min2), res);
	} 

	/**
	 * 求以某点为中心、指定半径(单位：米)的矩形范围 {minLat,minLng,maxLat,maxLng}
	 */
	public static double[] getAround(double lat,double lon,double raidusMile){
		  Double latitude=lat; 
		  Double longitude=lon; 
		  // degree acts as meters per degree of latitude (24901*1609/360, about 111293.6), so
		  // 1/degree times a radius in meters gives degrees; 1000 m gives about 0.008985 degrees.
		  Double degree = (24901 * 1609) / 360.0; 
		  double raidusMile2 = raidusMile; 
		   
		  Double dpmLat = 1/degree; 
		  Double radiusLat = dpmLat*raidusMile2; 
		  Double minLat = latitude - radiusLat; 
		  Double maxLat = latitude + radiusLat; 
		   
		  // Meters per degree of longitude shrink by cos(latitude), which widens the longitude
		  // half-width away from the equator.
		  Double mpdLng = degree*Math.cos(latitude*(PI/180)); 
		  Double dpmLng = 1 /mpdLng; 
		  Double radiusLng = dpmLng*raidusMile2; 
		  Double minLng = longitude - radiusLng; 
		  Double maxLng = longitude + radiusLng; 
		  return new double[]{minLat,minLng,maxLat,maxLng}; 
	} 
	
	/**
	 * 求点到圆周的最短距离(单位：米)
	 */
	public static double getShortDisForCircle(MyPoint point,double lon,double lat,double radius){
	      double geoDis=ComputeTraceDistance.computeDistance(point.getLon(), point.getLat(), lon, lat);
	      // The absolute value makes both inside and outside points report the gap to the
	      // circumference: 700 m from a 500 m circle gives 200, and 300 m gives 200 too.
	      return Math.abs(geoDis - radius);
	} 
	
	/**
	 * 求解两个面的交集面的点集
	 */
	public static MyPoint[] intersectPolygon(MyPoint[] polygon1, MyPoint[] polygon2) throws Exception{
		   // Builds the shared area's outline: polygon2's boundary kept inside polygon1, with
		   // stretches of polygon1's kept boundary spliced in between shared points. Any failure
		   // is rethrown wrapped with a message.
		   MyPoint[] pgRe = null;
		   try {
			List<MyPoint> pg=new ArrayList<MyPoint>();
			// ps1 is polygon1's kept boundary and ps is polygon2's; orderByPolygon rotates both to
			// start at a common point when there is one.
			MyPoint[] ps1 = GisUtil.polygonIntersect(polygon1, polygon2);
			MyPoint[] ps = GisUtil.polygonIntersect(polygon2, polygon1);
			List<MyPoint[]> listPs = GisUtil.orderByPolygon(ps1, ps);
			ps1 = listPs.get(0);
			ps = listPs.get(1);
			// If either outline is null or empty, the other is returned as the whole result.
			if (ps == null || ps.length == 0) {
				return ps1;
			}
			if (ps1 == null || ps1.length == 0) {
				return ps;
			}
			// A repeated closing point is excluded from the counts, so edges are walked only once
			// around.
			int sLen = ps.length;
			int s2Len = ps1.length;
			if(GisUtil.equalsPoint(ps[0], ps[ps.length-1])){//多边形终点与起点相同
				sLen--;
			}
			if(GisUtil.equalsPoint(ps1[0], ps1[ps1.length-1])){//多边形终点与起点相同
				s2Len--;
			}
			// Each edge of ps is walked with wrap-around, and its start point is always appended
			// to the result.
			for (int i = 0; i < sLen; i++) {
				MyPoint ps_1 = ps[i];
				MyPoint ps_2 = ps[(i+1)%ps.length];
				pg.add(ps_1);
				//两线端点在多边形内
				if(GisUtil.isContainPoints(ps1, new MyPoint[]{ps_1,ps_2})){
					// Both edge ends are points of ps1, so their indexes in ps1 are located and
					// the two arcs of ps1 between them become candidates for splicing.
					int n_1=-1,n_2=-1;
					List<MyPoint> arr_1 = new ArrayList<MyPoint>();
					List<MyPoint> arr_2 = new ArrayList<MyPoint>();
					for (int i1 = 0; i1 < s2Len; i1++) {
						n_1 = equalsPoint(ps1[i1],ps_1)?i1:n_1;
						if(equalsPoint(ps1[i1],ps_2)){//按下标0开始算起
							n_2 = i1;
						}
						if(n_1 > -1&&n_2 > -1){
							break;//如果已找到，则退出循环
						}
					}
					// After the swap n_1 is the lower index, so arcs can be walked forward from
					// n_1 to n_2 and backward around the ring.
					if(n_1 > n_2){//n_1<n_2
						int temp = n_1;
						n_1 = n_2;
						n_2 = temp;
					}
					// When ps_1 holds the lower index, arr_1 takes the forward arc between the two
					// indexes and arr_2 the backward arc wrapping past index 0; an arc containing
					// any point of ps is discarded as null.
					if(equalsPoint(ps1[n_1],ps_1)){
						//ps_1为polygon2的点
						for (int i1 = n_1+1; i1 < n_2; i1++) {
							if(GisUtil.isContainPoints(ps, new MyPoint[]{ps1[i1]})){//polygon1内包含polygon2的点
								arr_1=null;
								break;
							}
							arr_1.add(ps1[i1]);
						}
						for (int i1 = n_1-1; i1 > n_2-ps1.length; i1--) {
							int temp = (ps1.length+i1)%ps1.length;
							if(GisUtil.isContainPoints(ps, new MyPoint[]{ps1[temp]})){//polygon1内包含polygon2的点
								arr_2=null;
								break;
							}
							arr_2.add(ps1[temp]);
						}
					}else if(equalsPoint(ps1[n_1],ps_2)){
						//ps_2为polygon2的点
						for (int i1 = n_2+1; i1 < ps1.length+n_1; i1++) {
							// Here ps_2 holds the lower index, so arr_1 wraps forward from n_2
							// past the end of ps1 back to n_1, and arr_2 walks backward from n_2
							// to n_1.
							int temp = i1%ps1.length;
							if(GisUtil.isContainPoints(ps, new MyPoint[]{ps1[temp]})){//polygon1内包含polygon2的点
								arr_1=null;
								break;
							}
							arr_1.add(ps1[temp]);
						}
						for (int i1 = n_2-1; i1 > n_1; i1--) {
							if(GisUtil.isContainPoints(ps, new MyPoint[]{ps1[i1]})){//polygon1内包含polygon2的点
								arr_2=null;
								break;
							}
							arr_2.add(ps1[i1]);
						}
					}
					// An arc is appended only if some of its points are not already in pg; an
					// empty arc counts as fully contained and adds nothing.
					if(arr_1!=null){
						boolean isExist = GisUtil.isContainPoints(toPointArray(pg), toPointArray(arr_1));
						if(!isExist){
							pg.addAll(arr_1);
						}
					}
					if(arr_2!=null){
						boolean isExist = GisUtil.isContainPoints(toPointArray(pg), toPointArray(arr_2));
						if(!isExist){
							pg.addAll(arr_2);
						}
					}
				}
				// Reached only when ps has no repeated closing point; the last edge then wraps to
				// ps[0], and appending it closes the ring.
				if(i==ps.length-1){//最后一个点添加
					pg.add(ps_2);
				}
			}
			pgRe = toPointArray(pg);
		} catch (Exception e) {
			// Any failure inside, including index errors, surfaces as this wrapping Exception.
			throw new Exception("依据两个面集合，重新构造成一个面集合出错", e);
		}
		   return pgRe;
	   }
	
	/**
	 * 求解多边形与多边形的交点
	 */
	public static MyPoint[] polygonIntersect(MyPoint[] polygon1, MyPoint[] polygon2) {
		// Fewer than three points in polygon1 yields null rather than an empty array.
		if(polygon1==null||polygon2==null||polygon1.length<3){
			return null;
		}
		List<MyPoint> ps = new ArrayList<MyPoint>();
		// Only consecutive pairs are taken, with no wrap from the last point to the first, so
		// polygon1's closing edge is covered only when its first point is repeated at the end.
		for(int i=0;i < polygon1.length-1;i++){//遍历每个线段
			double sort = 0;
			MyPoint p1 = polygon1[i];
			MyPoint p2 = polygon1[i+1];
			MyPoint[] line1 = {p1,p2};
			// An edge's start vertex is kept when it lies inside or on polygon2.
			if(isPointInPolygon(p1, polygon2)){//将在已包含在内的点集加入
				ps.add(p1);//其包含的点加入
			}
			List<MyPoint> tempPs = new ArrayList<MyPoint>();
			for(int j = 0;j < polygon2.length-1;j++){//遍历每条线段
				MyPoint[] line2 = {polygon2[j],polygon2[j+1]};
				MyPoint p = lineOverlap(line1, line2);
				// Crossing points equal to either edge end are skipped, since the vertices
				// themselves are handled by the containment test.
				if (p != null && !equalsPoint(p2, p) && !equalsPoint(p1, p)) {
					p.setOverlap(true);
					tempPs.add(p);
				}
			}
			// The sign of the edge's x change, or of its y change when the edge is vertical,
			// orders the crossing points from p1 toward p2.
			if(p1.x!=p2.x){
				sort = p2.x-p1.x;
			}else if(p1.y!=p2.y){
				sort = p2.y-p1.y;
			}
			if(sort != 0){
				tempPs = sortLinePoints(tempPs, sort);	
			}
			ps.addAll(tempPs);
		}
		MyPoint[] pgs = toPointArray(ps);
		return pgs;
	}
	
	/**
	 * 求解两条线段的交点
	 */
	public static MyPoint lineOverlap(MyPoint[] line1, MyPoint[] line2) {
		// Returns the single crossing point of two segments, or null when they are parallel, both
		// vertical, or cross only on their extended lines.
		if (line1==null||line2==null||line1.length<2||line2.length<2) {
			return null;
		}
		MyPoint p1 = line1[0];
		MyPoint p2 = line1[1];
		MyPoint p3 = line2[0];
		MyPoint p4 = line2[1];
		MyPoint p = null;
		// Two vertical segments return null even when they overlap.
		if ((p1.x == p2.x) && (p3.x == p4.x)) {
			return null;
		} else if ((p1.x == p2.x) ) {
			BigDecimal k = (new BigDecimal(p3.y - p4.y)).divide(new BigDecimal(p3.x - p4.x), MathContext.DECIMAL128);// k2
			BigDecimal y = (new BigDecimal(p1.x - p3.x).multiply(k)).add(new BigDecimal(p3.y));
			p = new MyPoint(p1.x, y.doubleValue());
		} else if((p3.x == p4.x)){
			BigDecimal k = (new BigDecimal(p1.y - p2.y)).divide(new BigDecimal(p1.x - p2.x), MathContext.DECIMAL128);// k1
			BigDecimal y = (new BigDecimal(p3.x - p1.x).multiply(k)).add(new BigDecimal(p1.y));
			p = new MyPoint(p3.x, y.doubleValue());
		} else {
			// Slopes and intercepts are computed in BigDecimal with DECIMAL128; for (0,0)-(2,2)
			// and (0,2)-(2,0), k1=1, b1=0, k2=-1, b2=2, giving x=1, y=1.
			BigDecimal k1 = (new BigDecimal(p1.y - p2.y)).divide(new BigDecimal(p1.x - p2.x), MathContext.DECIMAL128);// k1
			BigDecimal b1 = (new BigDecimal(p1.y)).subtract((k1.multiply(new BigDecimal(p1.x))));
			BigDecimal k2 = (new BigDecimal(p3.y - p4.y)).divide(new BigDecimal(p3.x - p4.x), MathContext.DECIMAL128);
			BigDecimal b2 = (new BigDecimal(p3.y)).subtract((k2.multiply(new BigDecimal(p3.x))));
			// 两直线相交
			if (Math.abs(k1.subtract(k2).doubleValue()) >= ESP) {
				// Slopes differing by less than ESP are treated as parallel and leave p null.
				BigDecimal x = (b2.subtract(b1)).divide(k1.subtract(k2), MathContext.DECIMAL128);
				BigDecimal y = (k1.multiply(x)).add(b1);
				p = new MyPoint(x.doubleValue(), y.doubleValue());
			}
		}
		// The infinite-line intersection is kept only if it lies within both segments.
		if(p!=null&&(!isPointOnline(p, line1)||!isPointOnline(p, line2))){
			p = null;
		}
		return p;
	}
	 
	/**
	 * 判断多边形是否在多边形内
	 */
	public static final boolean isPolygonInPolygon(MyPoint[] polygon1, MyPoint[] polygon2) {
		if(polygon1==null||polygon2==null||polygon1.length<3){
			return false;
		}
		// Every edge of polygon1, including the wrap from last to first, must pass isLineInPolygon
		// against polygon2.
		for(int i=0;i < polygon1.length;i++){
			MyPoint[] line = {polygon1[i],polygon1[(i+1)%polygon1.length]};
			if(!isLineInPolygon(line, polygon2)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 判断一线段是否在多边形内
	 */
	public static final boolean isLineInPolygon(MyPoint[] line, MyPoint[] polygon) {
		if(polygon==null||line==null||line.length<2){
			return false;
		}
		MyPoint p1 = line[0];
		MyPoint p2 = line[1]; 
		for(int i=0;i < polygon.length;i++){
			MyPoint[] line2 = {polygon[i],polygon[(i+1)%polygon.length]};
			// The segment fails on the first polygon edge that it crosses away from an endpoint;
			// it passes when no edge crosses it at an interior point of both.
			if(isLineCross(line, line2)){//相交直接判断是否端点在内
				// Crossings that touch at an endpoint of either segment are tolerated, which is
				// why this branch is empty.
				if(isPointOnline(p1, line2)||isPointOnline(p2, line2)||isPointOnline(line2[0], line)||isPointOnline(line2[1], line)){//交点在端点上
				}else{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 判断一点是否在线段上
	 */  
	public static boolean isPointOnline(MyPoint point, MyPoint[] line) { 
		    MyPoint p1 = line[0];
			MyPoint p2 = line[1];  
		    // Collinear means the cross product is within ESP; the two products are non-positive
		    // only when the point lies between the ends on each axis.
		    return Math.abs(multiply(p1, p2, point)) < ESP && ((point.x - p1.x) * (point.x - p2.x)) <= 0 &&   
		            ((point.y - p1.y) * (point.y - p2.y)) <= 0;    
    }
	
	/**
	 * 判断两线段是否相交
	 */  
	public static boolean isLineCross(MyPoint[] line1, MyPoint[] line2) {  
		    MyPoint p1 = line1[0];
			MyPoint p2 = line1[1];  
		    MyPoint p3 = line2[0];
	        MyPoint p4 = line2[1];
		    // A bounding-box overlap test, then a straddle test with cross products; since the
		    // products may be zero, touching or collinear contact counts as crossing.
		    return 
	            (
	                    Math.max(p1.x, p2.x) >= Math.min(p3.x, p4.x) &&   
		                Math.max(p3.x, p4.x) >= Math.min(p1.x, p2.x) &&  
		                Math.max(p1.y, p2.y) >= Math.min(p3.y, p4.y) &&   
		                Math.max(p3.y, p4.y) >= Math.min(p1.y, p2.y)
	            ) && 
	            (
		                multiply(p3, p2, p1) * multiply(p2, p4, p1) >= 0 &&   
		                multiply(p1, p4, p3) * multiply(p4, p2, p3) >= 0
                );
	} 
	
	/**
	 * 判断点是否在多边形内
	 */
	public static boolean isPointInPolygon(MyPoint point, MyPoint[] polygon) {
		// Zero tolerance means only inside or on-edge points pass.
		return isPointInPolygon(point, polygon,0);
	}
	
	/**
	 * 判断点是否在多边形误差内
	 * @param		point：判断点
	 * @param		polygon：多边形
	 * @param 		err:误差范围
	 * @return 		点是否在多边形误差内
	 */
	public static boolean isPointInPolygon(MyPoint point, MyPoint[] polygon,double err) {
		// 0表示点在多边形内部，1表示在边上，2表示在外部
		int ipt = pointInPolygon(point, polygon); 
		// Inside (0) and on-edge (1) both count as contained.
		if(ipt==1||ipt==0){
			return true;
		}
		// With a positive tolerance, an outside point within err meters of the approximate nearest
		// boundary segment also passes.
		if(err>0){//点到多边形的最短距离在误差范围内，则视为在多边形误差内
			double dis = getShortDisForPolygon(point, polygon);
			return dis<=err?true:false;
		}
		return false;
	}
	
	/**
	 * 判断点和多边形关系
	 * @return 0表示点在多边形内部，1表示在边上，2表示在外部
	 */
	public static int pointInPolygon(MyPoint point, MyPoint[] polygon) { 
		    int nCross = 0, nCount = polygon.length;  
		    MyPoint p1, p2; 
		    MyPoint[] line = new MyPoint[2];
		    line[0] = point;
		    // Ray casting: the ray runs from the point to x=INFINITY at the same y, and an odd
		    // crossing count means inside.
		    line[1] = new MyPoint(INFINITY, point.y);
		    for (int i = 0; i < nCount; i++) {
			    p1 = polygon[i];
			    p2 = polygon[(i + 1) % nCount];
			    MyPoint ls[] = new MyPoint[2];
				 ls[0] = p1;
				 ls[1] = p2;
				// A point on any edge returns 1 at once, before any crossing count.
				if (isPointOnline(point, ls)) {
					return 1;
				}
				
				// 前一个点的y等于后一个点的y,直接忽略这条边
				if (Math.abs(p1.y - p2.y) < ESP) {
					// Horizontal edges are skipped; this also skips a zero-length edge formed by a
					// repeated closing point.
					continue;
				}

				// When an edge vertex lies on the ray, the crossing is counted only if that vertex
				// is the edge's upper end, so a vertex shared by two edges is counted once at a
				// peak or valley and once on a pass-through.
				if (isPointOnline(ls[0], line)) {
					if (ls[0].y > ls[1].y){
						nCross++;
					}
				} 
				else if (isPointOnline(ls[1], line)) {
					if (ls[1].y > ls[0].y){
						nCross++;
					}
				} 
				else if (isLineCross(line ,ls)){
					nCross++;
				}				 	
		    } 
		   // An odd count returns 0 (inside); an even count returns 2 (outside).
		   if (nCross % 2 != 0) {
		  		return 0;
		   }
		  return 2; 
	}  
	
	/**
	 * 按两点坐标字符串中较短者确定的精度比较两点是否相同
	 */
	public static boolean equalsPoint(MyPoint p1, MyPoint p2) {
		// Two nulls are equal, and one null never equals a point.
		if (p1 == null && p2 == null) {
			return true;
		} else if (p1 == null || p2 == null) {
			return false;
		}
		int xlen, ylen;
		// Precision is the shorter Double.toString length minus 3, capped at 10; Double.toString
		// yields at least three characters, so the precision is never negative. For 116.4 versus
		// 116.40001 the precision is 2, and both format to 116.40.
		if (("" + p1.x).length() > ("" + p2.x).length()) {
			xlen = ("" + p2.x).length() - 3;
		} else {
			xlen = ("" + p1.x).length() - 3;
		}
		if (("" + p1.y).length() > ("" + p2.y).length()) {
			ylen = ("" + p2.y).length() - 3;
		} else {
			ylen = ("" + p1.y).length() - 3;
		}
		xlen = xlen > 10 ? 10 : xlen;
		ylen = ylen > 10 ? 10 : ylen;
		return String.format("%." + xlen + "f", p1.x).equals(String.format("%." + xlen + "f", p2.x))
				&& String.format("%." + ylen + "f", p1.y).equals(String.format("%." + ylen + "f", p2.y));
	}
	 

	/**
	 * 矢量叉积   
	 * @return ret>0: sp is counter clock wise to p1  
	 * ret<0: clock wise  
	 * ret=0: collinear  
	 */
	public static double multiply(MyPoint p1, MyPoint p2, MyPoint p0) {
		// Cross product of p1-p0 and p2-p0; for p0=(0,0), p1=(1,0), p2=(0,1) it is 1.
		return ((p1.x - p0.x) * (p2.y - p0.y) - (p2.x - p0.x) * (p1.y - p0.y));
	}
	
	/**
	 * 线段上点集排序
	 * sord大于0为升序，小于0为降序
	 */
	public static List<MyPoint> sortLinePoints(List<MyPoint> ps,double sord){
		 // Selection sort by x, or by y when the first two points share an x; points are taken
		 // from ps with List.remove, so the input list is emptied.
		 if(ps==null||ps.size()<2){
			 return ps;
		 }
		 List<MyPoint> pg=new ArrayList<MyPoint>();
		 if(ps.get(0).x!=ps.get(1).x){
			while (ps.size() > 0) {
				MyPoint sordValue = ps.get(0);
				for (int i = 0; i < ps.size(); i++) {
					if ((sord > 0 && sordValue.x > ps.get(i).x)
							|| (sord < 0 && sordValue.x < ps.get(i).x)) {
						sordValue = ps.get(i);
					}
				}
				ps.remove(sordValue);
				pg.add(sordValue);
			}
		}else{
			while (ps.size() > 0) {
				MyPoint sordValue = ps.get(0);
				for (int i = 0; i < ps.size(); i++) {
					if ((sord > 0 && sordValue.y > ps.get(i).y)
							|| (sord < 0 && sordValue.y < ps.get(i).y)) {
						sordValue = ps.get(i);
					}
				}
				ps.remove(sordValue);
				pg.add(sordValue);
			}
		}
		return pg;
	 } 
	 
	/**
	 * 判断点集是否位于另一集合中或者等于另一集合
	 */
	public static boolean isContainPoints(MyPoint[] ps1,MyPoint[] ps2){
		 // Counts the points of ps2 matched by some point of ps1 under equalsPoint; it is true
		 // when every point is matched, so an empty ps2 gives true.
		 int nNum=0;
		 for(int i=0;i<ps2.length;i++){
		   for(int j=0;j<ps1.length;j++){
		      if(GisUtil.equalsPoint(ps1[j], ps2[i])){//包含
		    	  nNum++;
		          break;
		      }
		   }
		 }
		 return nNum==ps2.length?true:false;
	 }
	
	 /**
	  * 将polygon字符转换成点集
	  */
	 public static MyPoint[] toPoints(String polygon){
		   // Null or empty input yields an empty array.
		   List<MyPoint> list = new ArrayList<MyPoint>();
		   if(polygon!=null&&!"".equals(polygon)){
			   // Keeps the text between the last "((" and the first "))", then splits it into
			   // comma-separated "x y" pairs.
			   polygon = polygon.substring(polygon.lastIndexOf("((")+2,polygon.indexOf("))"));
		       String[] temps = polygon.split(",");
		       if(temps!=null){
		          for(int i = 0;i<temps.length;i++){
		              String[] point = temps[i].trim().split(" ");
		              list.add(new MyPoint(point[0], point[1]));
		          }
		       }
		   }
		   return toPointArray(list);
	 } 
	 
	 /**
	  * 坐标点集转换成面数据
	  */
	 public static String toPolygon(MyPoint[] ps){
		 // Writes each non-null point as "x y," and then drops the trailing comma; a null array
		 // gives POLYGON(()).
		 StringBuffer sBuffer=new StringBuffer();
		 for(int i=0;ps!=null&&i < ps.length;i++){
			   MyPoint point = ps[i];
			   if(point!=null){
				   sBuffer.append(point.x+" "+point.y+",");
			   }
		   }
		   String result = sBuffer.toString();
		   if(result.endsWith(",")){
			   result = result.substring(0,result.length()-1);
		   }
		   result = "POLYGON(("+result+"))";
		   return result;
	 }
	 
	 /**
	  * A null list maps to null, not to an empty array.
	  */
	 private static MyPoint[] toPointArray(List<MyPoint> list){
		MyPoint[] pgArr = null;
		if (list != null) {
			pgArr = new MyPoint[list.size()];
			list.toArray(pgArr);
		}
		return pgArr;
	 }  
	 
	 private static List<MyPoint[]> orderByPolygon(MyPoint[] pgs1,MyPoint[] pgs2){
		   // Rotates pgs1 to start at its first point that also appears in pgs2, then rotates pgs2
		   // to start at that same point; an outline with no match keeps its order.
		   List<MyPoint[]> result = new ArrayList<MyPoint[]>();
		   if(pgs1!=null&&pgs1.length!=0&&pgs2!=null&&pgs2.length!=0){
			   List<MyPoint> pgL1 = new ArrayList<MyPoint>();
			   List<MyPoint> pgL2 = new ArrayList<MyPoint>();
			   boolean isExit = false;
			   int n = 0;
			   // Once a shared point is seen, it and the points after it are inserted at the front
			   // in order, while earlier points stay appended after them.
			   for(int i=0;pgs1!=null&&i < pgs1.length;i++){
				   MyPoint point = pgs1[i];
				   if(isContainPoints(pgs2,new MyPoint[]{point})){
					   isExit = true;
				   }
				   if(isExit){
					   pgL1.add(n, point);
					   n++;
				   }else{
					   pgL1.add(pgL1.size(),point);
				   }
			   }
			   n = 0;
			   isExit = false;
			   for(int j=0;pgs2!=null&&j < pgs2.length;j++){
				   MyPoint point = pgs2[j];
				   if(equalsPoint(pgL1.get(0), point)){
					   isExit = true;
				   }
				   if(isExit){
					   pgL2.add(n, point);
					   n++;
				   }else{
					   pgL2.add(pgL2.size(),point);
				   }
			   }
			   result.add(0, toPointArray(pgL1));
			   result.add(1, toPointArray(pgL2));
		   }else{
			   // If either outline is null or empty, both are passed through unchanged.
			   result.add(0,pgs1);
			   result.add(1,pgs2);
		   }
		   return result;
	   }  
	 
	 /**
	 * 判断点坐标对是否在圆形内
	 * @param       circlePonint：圆心坐标点
	 * @param       radius:半径(单位：米)
	 * @param       point:判断点坐标点
	 * @return      点是否在圆内
	 */
	  public static boolean isInCircle(MyPoint circlePonint,double radius,MyPoint point){
	     // Zero tolerance: the point must lie within the radius itself.
	     return isInCircle(circlePonint,radius,point,0);
	  }
	  
	  /**
	  	 * 判断点坐标对是否在圆形误差内
	  	 * @param       circlePonint：圆心坐标点
	  	 * @param       radius:半径(单位：米)
	  	 * @param       point:判断点坐标点
		 * @param 		err：误差范围 
	  	 * @return      点是否在圆内
	  	 */
	  	public static boolean isInCircle(MyPoint circlePonint, double radius, MyPoint point,double err){
	  		  double lat1  = circlePonint.getLat();
	  		  double lng1  = circlePonint.getLon();
	  		  double lat2  = point.getLat();
	  		  double lng2  = point.getLon();
	  		  double radLat1 = rad(lat1);
	  		  double radLat2 = rad(lat2);
	  		  double a = radLat1 - radLat2;
	  		  double b = rad(lng1) - rad(lng2);
	  		  // Haversine central angle between the two points, scaled by EARTH_RADIUS into
	  		  // meters.
	  		  double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
              s = s * EARTH_RADIUS;
              // Rounds to four decimal places of a meter, so distances at the boundary compare
              // stably.
              s = Math.round(s * 10000d) / 10000d;
              // A distance equal to the radius counts as inside; beyond it, a positive err allows
              // up to err extra meters.
              if(s>radius){
            	  //偏移量
            	  if(err>0){
            		  return (s-radius)<=err?true:false;
            	  }
            	  return false;
              }else{
            	  return true;
              }
	  	}
	  	
		/**
		 * 判断点是否在矩形框内
		 * @param 	lat 点纬度
		 * @param  	lng 点经度
		 * @param 	 minLat 矩形框内最小纬度 
		 * @param 	 maxLat 矩形框内最大纬度
		 * @param  minLng 矩形框内最小经度
		 * @param  maxLng 矩形框内最大经度
		 * @return 点是否在矩形框内
		 */
		public static boolean isInRectangleArea(double lat,double lng,double minLat,double maxLat,
				double minLng,double maxLng){
				if(isInRange(lat,minLat,maxLat)){
					// A positive product means both longitude bounds share a sign, so a plain
					// range test applies.
					if(minLng*maxLng>0){//同区域
						if(isInRange(lng, minLng, maxLng)){
							return true;
						}else{
							return false;
						}
					}else{//跨区域
						// With mixed signs, bounds whose absolute values sum to under 180 straddle
						// longitude 0 and still use a plain range.
						if((Math.abs(minLng)+Math.abs(maxLng))<180){//偏移量内
							if(isInRange(lng, minLng, maxLng)){
								return true;
							}else{
								return false;
							}
						}else{//偏移量外
							// Otherwise the box wraps across ±180: with 170 and -170, lng 175 lies
							// in [170,180] and passes, while lng 0 fails.
							double left = Math.max(minLng, maxLng);
							double right = Math.min(minLng, maxLng);
							return isInRange(lng, left, 180)||isInRange(lng, right, -180);
						}
					}
				}
				return false;
		}
		
		/**
		 *  判断一数值是否在某一区间内
		 * @param point 数值点
		 * @param left 区间左点
		 * @param right 区间右点
		 * @return point是否在区间内
		 */
		public static boolean isInRange(double point,double left, double right){
				// Inclusive at both ends, and the bounds may be given in either order.
				return (point >= Math.min(left, right) && point <= Math.max(left, right));
		}
		
		/**
		 * 在圆形范围内生成随机轨迹点，相邻两点距离在1米到步长之间
		 */
		public static List<MyPoint> getRandomTrackInCircle(double centerLon,double centerLat, double radius,double size,int trackNum) throws Exception{
    		List<MyPoint> result = new ArrayList<MyPoint>();
    		// Radius and step are raised to at least 1 m, and the step is capped at the box width
    		// 2*radius.
    		if(radius < 1){
    			radius = 1;
    		}
    		if(size < 1){
    			size = 1;
    		}
    		if(size > 2*radius){
    			size = 2*radius;
    		}
    		// Points are drawn from getAround's box {minLat,minLng,maxLat,maxLng}, which reaches
    		// past the circle at its corners.
    		double[] coors = getAround(centerLat, centerLon, radius);
    		// The random start point is not placed in the result; it only anchors the first step.
    		double lat = CommonUtil.nextDouble(coors[0],coors[2]);
    		double lon = CommonUtil.nextDouble(coors[1],coors[3]);
    		MyPoint prevPont = new MyPoint(lon,lat);
            // A trackNum of zero or less returns an empty list.
            for(int i=0;i<trackNum;i++){
            	 MyPoint p = getPoint(coors, prevPont, size);
            	 result.add(p);
            	 prevPont = p;
             }
    		return result;
    	}
    	
    	/**
    	 * 在范围内随机取点，直到与上一点的距离在1米到步长之间
    	 */
    	public static MyPoint getPoint(double[] coors,MyPoint prevPoint,double size){
    		try {
				double lat = CommonUtil.nextDouble(coors[0],coors[2]);
				double lon = CommonUtil.nextDouble(coors[1],coors[3]);
				double dis = ComputeTraceDistance.computeDistance(prevPoint.lon, prevPoint.lat, lon, lat);
				// A draw closer than 1 m or farther than size from the previous point is rejected
				// and retried by recursion; any exception also triggers a retry.
				if(dis < 1 || dis > size){
					return getPoint(coors, prevPoint, size);
				}else{
					MyPoint p = new MyPoint(lon, lat);
					return p;
				}
			} catch (Exception e) {
				return getPoint(coors, prevPoint, size);
			}
    	}
    	
    	/**
    	 * Prints whether three sample points fall within a circle, allowing 100 m of tolerance.
    	 */
    	private static void testPointInCircle(){
    		double clat = 39.978160257419745;
    		double clon = 116.40265833891506;
    		double radius = 394.47288196470254;
    		MyPoint circlePoint = new MyPoint(clon,clat);
    		MyPoint p1 = new MyPoint(116.40173258659378,39.976953974092005);
    		MyPoint p2 = new MyPoint(116.4061649764957,39.98051671787393);
    		MyPoint p3 = new MyPoint(116.40706267571635,39.98273291282490);
    		double deviationDistance = 100;
    		boolean b = isInCircle(circlePoint,radius,p1,deviationDistance);
    		System.out.println(p1.toString()+":是否在园内:"+b);
    		b = isInCircle(circlePoint,radius,p2,deviationDistance);
    		System.out.println(p2.toString()+":是否在园内:"+b);
    		b = isInCircle(circlePoint,radius,p3,deviationDistance);
    		System.out.println(p3.toString()+":是否在园内:"+b);
    	}
    	/**
    	 * Parses a sample polygon from text and prints whether three points fall within it,
    	 * allowing 100 m of tolerance.
    	 */
    	private static void testPointInPolygon(){
    		String str = "POLYGON((116.40474132680603 39.71645606749058,116.4058029394114 39.714358508584354,116.40412421946283"+
    				" 39.71271270360707,116.40647156506425 39.712583307639186,40705751400996 39.71030659102924,116.40834324700602 39.712274753967584,"+
    				"116.4106079159003 39.71164384233492,116.40954630329493 39.71374140124115,116.4112250232435 39.71538720621844,"+
    				"116.40887767764208 39.71551660218632,116.40829172869637 39.71779331879627,116.40700599570032 39.71582515585792,"+
    				"116.40474132680603 39.71645606749058))";
    		MyPoint polygon[] = toPoints(str);
    		double deviationDistance = 100;
    		MyPoint p1 = new MyPoint(116.40780979621708,39.714063472399150);
    		MyPoint p2 = new MyPoint(116.40972927928479,39.713766087698520);
    		MyPoint p3 = new MyPoint(116.40910747491075,39.710359681127650);
    		boolean b  = isPointInPolygon(p1,polygon,deviationDistance);
    		System.out.println(p1.toString()+":是否在多边形内:"+b);
    		b  = isPointInPolygon(p2,polygon,deviationDistance);
    		System.out.println(p2.toString()+":是否在多边形内:"+b);
    		b  = isPointInPolygon(p3,polygon,deviationDistance);
    		System.out.println(p3.toString()+":是否在多边形内:"+b);
    	}
    	/**
    	 * Runs the circle demo, then the polygon demo.
    	 */
    	public static void main(String[] args) {
    	   testPointInCircle();
    	   testPointInPolygon();
    	}
}
