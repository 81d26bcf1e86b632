/*
 * Fills two sets of fixed integer tables once, in the static initializer, when the class is first
 * initialized: many int position values and many int arrays of id numbers. The position values are
 * written in hex and lie between 0 and 73. The array elements are written in decimal and fall in
 * two bands, one just under 17 million and one just over 2.13 billion. There are no methods:
 * callers read the public fields directly and pair an array with a position value to pick out one
 * id. Nothing in the class records which position value goes with which array, so that pairing is
 * the caller's job.
 */
package app.ui;

/**
 * The class is abstract and has only static members, so it cannot be created with new and serves
 * only as a holder for its fields. Every field is a blank final assigned in the one static block
 * below. The block runs once per class loader, on the first active use of the class. Java's
 * class-initialization rules make the assigned values visible to every thread that reads a field
 * afterwards, with no extra locking.
 */
public abstract class StyleAttrIds {

  /**
   * Each ATTR field is a blank final int assigned in the static block rather than in its
   * declaration, so it is not a compile-time constant. It cannot appear as a case label in a
   * switch, and its value is not copied into other classes at compile time. The first read of any
   * ATTR field therefore initializes the whole class, which builds every array as well.
   */
  public static final int ATTR_A0;
  /**
   * The hex literals are plain positions. ATTR_A1 is 0x27, which is 39, so it picks the fortieth
   * element. Any array it is used with must hold at least 40 elements, or the read throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int ATTR_A1;
  public static final int ATTR_A2;
  public static final int ATTR_A3;
  public static final int ATTR_A5;
  public static final int ATTR_A6;
  public static final int ATTR_A7;
  /**
   * The fields ending in 8 form the longest run in the table. ATTR_LOWER_a8 to ATTR_LOWER_z8 hold
   * 19 to 44, and ATTR_A8 to ATTR_Q8 carry on with 45 to 61. ATTR_R8 to ATTR_Z8 then resume at 64
   * and end at 72, and ATTR_LOWER_a9 is 73. None of these fields holds 62 or 63.
   */
  public static final int ATTR_A8;
  public static final int ATTR_B0;
  public static final int ATTR_B1;
  public static final int ATTR_B2;
  public static final int ATTR_B3;
  public static final int ATTR_B6;
  public static final int ATTR_B7;
  public static final int ATTR_B8;
  public static final int ATTR_C0;
  public static final int ATTR_C1;
  public static final int ATTR_C4;
  public static final int ATTR_C6;
  public static final int ATTR_C7;
  public static final int ATTR_C8;
  public static final int ATTR_D0;
  /**
   * Separate fields may hold the same number. ATTR_D3 and ATTR_D4 are both 1, ATTR_E3 and ATTR_E4
   * are both 2, and ATTR_G3 and ATTR_G4 are both 4. Each is still its own field, so changing one
   * assignment in the static block leaves the other as it was.
   */
  public static final int ATTR_D3;
  public static final int ATTR_D4;
  public static final int ATTR_D6;
  public static final int ATTR_D7;
  public static final int ATTR_D8;
  public static final int ATTR_E0;
  public static final int ATTR_E3;
  public static final int ATTR_E4;
  public static final int ATTR_E6;
  public static final int ATTR_E8;
  public static final int ATTR_F0;
  public static final int ATTR_F3;
  public static final int ATTR_F4;
  public static final int ATTR_F6;
  public static final int ATTR_F7;
  public static final int ATTR_F8;
  /**
   * The fields named with a single capital letter, ATTR_G through ATTR_Z, take the consecutive
   * values 0 through 19 in the order they are declared. ATTR_G is 0 and ATTR_Z is 19, so together
   * they cover the first twenty positions of any array of at least that length.
   */
  public static final int ATTR_G;
  public static final int ATTR_G0;
  public static final int ATTR_G1;
  public static final int ATTR_G3;
  public static final int ATTR_G4;
  public static final int ATTR_G8;
  public static final int ATTR_H;
  public static final int ATTR_H0;
  public static final int ATTR_H1;
  public static final int ATTR_H3;
  public static final int ATTR_H5;
  public static final int ATTR_H7;
  public static final int ATTR_H8;
  public static final int ATTR_I;
  public static final int ATTR_I3;
  public static final int ATTR_I7;
  public static final int ATTR_I8;
  public static final int ATTR_J;
  public static final int ATTR_J1;
  public static final int ATTR_J3;
  public static final int ATTR_J7;
  public static final int ATTR_J8;
  public static final int ATTR_K;
  public static final int ATTR_K1;
  public static final int ATTR_K3;
  public static final int ATTR_K7;
  public static final int ATTR_K8;
  public static final int ATTR_L;
  public static final int ATTR_L1;
  public static final int ATTR_L3;
  public static final int ATTR_L5;
  public static final int ATTR_L7;
  public static final int ATTR_L8;
  public static final int ATTR_M;
  public static final int ATTR_M0;
  public static final int ATTR_M7;
  public static final int ATTR_M8;
  public static final int ATTR_N;
  public static final int ATTR_N3;
  public static final int ATTR_N5;
  public static final int ATTR_N7;
  public static final int ATTR_N8;
  public static final int ATTR_O;
  public static final int ATTR_O3;
  public static final int ATTR_O7;
  public static final int ATTR_O8;
  public static final int ATTR_P;
  public static final int ATTR_P0;
  public static final int ATTR_P3;
  public static final int ATTR_P5;
  public static final int ATTR_P6;
  public static final int ATTR_P7;
  public static final int ATTR_P8;
  public static final int ATTR_Q;
  public static final int ATTR_Q0;
  public static final int ATTR_Q3;
  public static final int ATTR_Q6;
  public static final int ATTR_Q7;
  public static final int ATTR_Q8;
  public static final int ATTR_R;
  public static final int ATTR_R0;
  public static final int ATTR_R3;
  public static final int ATTR_R6;
  public static final int ATTR_R7;
  public static final int ATTR_R8;
  public static final int ATTR_S;
  public static final int ATTR_S0;
  public static final int ATTR_S3;
  public static final int ATTR_S6;
  public static final int ATTR_S7;
  public static final int ATTR_S8;
  public static final int ATTR_T;
  public static final int ATTR_T0;
  public static final int ATTR_T3;
  public static final int ATTR_T5;
  public static final int ATTR_T6;
  public static final int ATTR_T7;
  public static final int ATTR_T8;
  public static final int ATTR_U;
  public static final int ATTR_U0;
  public static final int ATTR_U3;
  public static final int ATTR_U4;
  public static final int ATTR_U5;
  public static final int ATTR_U6;
  public static final int ATTR_U7;
  public static final int ATTR_U8;
  public static final int ATTR_V;
  public static final int ATTR_V0;
  public static final int ATTR_V2;
  public static final int ATTR_V3;
  public static final int ATTR_V4;
  public static final int ATTR_V5;
  public static final int ATTR_V6;
  public static final int ATTR_V7;
  public static final int ATTR_V8;
  public static final int ATTR_W;
  public static final int ATTR_W0;
  public static final int ATTR_W2;
  public static final int ATTR_W3;
  public static final int ATTR_W4;
  public static final int ATTR_W5;
  public static final int ATTR_W6;
  public static final int ATTR_W7;
  public static final int ATTR_W8;
  public static final int ATTR_X;
  public static final int ATTR_X0;
  public static final int ATTR_X2;
  public static final int ATTR_X4;
  public static final int ATTR_X5;
  public static final int ATTR_X6;
  public static final int ATTR_X7;
  public static final int ATTR_X8;
  public static final int ATTR_Y;
  public static final int ATTR_Y0;
  public static final int ATTR_Y2;
  public static final int ATTR_Y4;
  public static final int ATTR_Y5;
  public static final int ATTR_Y6;
  public static final int ATTR_Y7;
  public static final int ATTR_Y8;
  public static final int ATTR_Z;
  public static final int ATTR_Z0;
  public static final int ATTR_Z2;
  public static final int ATTR_Z3;
  public static final int ATTR_Z4;
  public static final int ATTR_Z5;
  public static final int ATTR_Z6;
  public static final int ATTR_Z7;
  public static final int ATTR_Z8;
  /**
   * ATTR_LOWER_a0 and ATTR_A0 are separate fields with separate values, 20 and 15. A name that
   * differs only by the LOWER_ part gives no hint about the value. Look up each field's own
   * assignment in the static block.
   */
  public static final int ATTR_LOWER_a0;
  public static final int ATTR_LOWER_a1;
  public static final int ATTR_LOWER_a3;
  public static final int ATTR_LOWER_a4;
  public static final int ATTR_LOWER_a5;
  public static final int ATTR_LOWER_a6;
  public static final int ATTR_LOWER_a7;
  public static final int ATTR_LOWER_a8;
  public static final int ATTR_LOWER_a9;
  public static final int ATTR_LOWER_b0;
  public static final int ATTR_LOWER_b1;
  public static final int ATTR_LOWER_b2;
  public static final int ATTR_LOWER_b3;
  public static final int ATTR_LOWER_b4;
  public static final int ATTR_LOWER_b5;
  public static final int ATTR_LOWER_b6;
  public static final int ATTR_LOWER_b7;
  public static final int ATTR_LOWER_b8;
  public static final int ATTR_LOWER_c0;
  public static final int ATTR_LOWER_c1;
  public static final int ATTR_LOWER_c2;
  public static final int ATTR_LOWER_c4;
  public static final int ATTR_LOWER_c5;
  public static final int ATTR_LOWER_c6;
  public static final int ATTR_LOWER_c7;
  public static final int ATTR_LOWER_c8;
  public static final int ATTR_LOWER_c9;
  public static final int ATTR_LOWER_d0;
  public static final int ATTR_LOWER_d1;
  public static final int ATTR_LOWER_d3;
  public static final int ATTR_LOWER_d4;
  public static final int ATTR_LOWER_d5;
  public static final int ATTR_LOWER_d7;
  public static final int ATTR_LOWER_d8;
  public static final int ATTR_LOWER_d9;
  public static final int ATTR_LOWER_e0;
  public static final int ATTR_LOWER_e1;
  public static final int ATTR_LOWER_e2;
  public static final int ATTR_LOWER_e3;
  public static final int ATTR_LOWER_e4;
  public static final int ATTR_LOWER_e5;
  public static final int ATTR_LOWER_e6;
  public static final int ATTR_LOWER_e7;
  public static final int ATTR_LOWER_e8;
  public static final int ATTR_LOWER_e9;
  public static final int ATTR_LOWER_f0;
  public static final int ATTR_LOWER_f1;
  public static final int ATTR_LOWER_f2;
  public static final int ATTR_LOWER_f3;
  public static final int ATTR_LOWER_f4;
  public static final int ATTR_LOWER_f5;
  public static final int ATTR_LOWER_f6;
  public static final int ATTR_LOWER_f7;
  public static final int ATTR_LOWER_f8;
  public static final int ATTR_LOWER_g0;
  public static final int ATTR_LOWER_g1;
  public static final int ATTR_LOWER_g2;
  public static final int ATTR_LOWER_g3;
  public static final int ATTR_LOWER_g4;
  public static final int ATTR_LOWER_g5;
  public static final int ATTR_LOWER_g6;
  public static final int ATTR_LOWER_g7;
  public static final int ATTR_LOWER_g8;
  public static final int ATTR_LOWER_h1;
  public static final int ATTR_LOWER_h2;
  public static final int ATTR_LOWER_h3;
  public static final int ATTR_LOWER_h4;
  public static final int ATTR_LOWER_h5;
  public static final int ATTR_LOWER_h6;
  public static final int ATTR_LOWER_h7;
  public static final int ATTR_LOWER_h8;
  public static final int ATTR_LOWER_i1;
  public static final int ATTR_LOWER_i2;
  public static final int ATTR_LOWER_i3;
  public static final int ATTR_LOWER_i4;
  public static final int ATTR_LOWER_i5;
  public static final int ATTR_LOWER_i6;
  public static final int ATTR_LOWER_i7;
  public static final int ATTR_LOWER_i8;
  public static final int ATTR_LOWER_j1;
  public static final int ATTR_LOWER_j2;
  public static final int ATTR_LOWER_j3;
  public static final int ATTR_LOWER_j5;
  public static final int ATTR_LOWER_j6;
  public static final int ATTR_LOWER_j7;
  public static final int ATTR_LOWER_j8;
  public static final int ATTR_LOWER_k1;
  public static final int ATTR_LOWER_k2;
  public static final int ATTR_LOWER_k3;
  public static final int ATTR_LOWER_k5;
  public static final int ATTR_LOWER_k6;
  public static final int ATTR_LOWER_k7;
  public static final int ATTR_LOWER_k8;
  /**
   * ATTR_LOWER_l through ATTR_LOWER_t hold 0 through 8. ATTR_LOWER_l0 through ATTR_LOWER_t0 hold
   * exactly the same values, field for field. The 0-suffixed lowercase run then goes on past t0,
   * from ATTR_LOWER_u0 at 9 to ATTR_LOWER_z0 at 14.
   */
  public static final int ATTR_LOWER_l;
  public static final int ATTR_LOWER_l0;
  public static final int ATTR_LOWER_l1;
  public static final int ATTR_LOWER_l2;
  public static final int ATTR_LOWER_l3;
  public static final int ATTR_LOWER_l5;
  public static final int ATTR_LOWER_l6;
  public static final int ATTR_LOWER_l7;
  public static final int ATTR_LOWER_l8;
  public static final int ATTR_LOWER_m;
  public static final int ATTR_LOWER_m0;
  public static final int ATTR_LOWER_m1;
  public static final int ATTR_LOWER_m2;
  public static final int ATTR_LOWER_m3;
  public static final int ATTR_LOWER_m4;
  public static final int ATTR_LOWER_m5;
  public static final int ATTR_LOWER_m6;
  public static final int ATTR_LOWER_m7;
  public static final int ATTR_LOWER_m8;
  public static final int ATTR_LOWER_n;
  public static final int ATTR_LOWER_n0;
  public static final int ATTR_LOWER_n1;
  public static final int ATTR_LOWER_n2;
  public static final int ATTR_LOWER_n3;
  public static final int ATTR_LOWER_n4;
  public static final int ATTR_LOWER_n5;
  public static final int ATTR_LOWER_n7;
  public static final int ATTR_LOWER_n8;
  public static final int ATTR_LOWER_o;
  public static final int ATTR_LOWER_o0;
  public static final int ATTR_LOWER_o1;
  public static final int ATTR_LOWER_o2;
  public static final int ATTR_LOWER_o3;
  public static final int ATTR_LOWER_o5;
  public static final int ATTR_LOWER_o6;
  public static final int ATTR_LOWER_o7;
  public static final int ATTR_LOWER_o8;
  public static final int ATTR_LOWER_p;
  public static final int ATTR_LOWER_p0;
  public static final int ATTR_LOWER_p1;
  public static final int ATTR_LOWER_p2;
  public static final int ATTR_LOWER_p3;
  public static final int ATTR_LOWER_p4;
  public static final int ATTR_LOWER_p5;
  public static final int ATTR_LOWER_p6;
  public static final int ATTR_LOWER_p7;
  public static final int ATTR_LOWER_p8;
  public static final int ATTR_LOWER_q;
  public static final int ATTR_LOWER_q0;
  public static final int ATTR_LOWER_q1;
  public static final int ATTR_LOWER_q2;
  public static final int ATTR_LOWER_q3;
  public static final int ATTR_LOWER_q4;
  public static final int ATTR_LOWER_q5;
  public static final int ATTR_LOWER_q6;
  public static final int ATTR_LOWER_q8;
  public static final int ATTR_LOWER_r;
  public static final int ATTR_LOWER_r0;
  public static final int ATTR_LOWER_r1;
  public static final int ATTR_LOWER_r2;
  public static final int ATTR_LOWER_r3;
  public static final int ATTR_LOWER_r5;
  public static final int ATTR_LOWER_r6;
  public static final int ATTR_LOWER_r7;
  public static final int ATTR_LOWER_r8;
  public static final int ATTR_LOWER_s;
  public static final int ATTR_LOWER_s0;
  public static final int ATTR_LOWER_s1;
  public static final int ATTR_LOWER_s2;
  public static final int ATTR_LOWER_s3;
  public static final int ATTR_LOWER_s5;
  public static final int ATTR_LOWER_s6;
  public static final int ATTR_LOWER_s7;
  public static final int ATTR_LOWER_s8;
  public static final int ATTR_LOWER_t;
  public static final int ATTR_LOWER_t0;
  public static final int ATTR_LOWER_t1;
  public static final int ATTR_LOWER_t3;
  public static final int ATTR_LOWER_t4;
  public static final int ATTR_LOWER_t5;
  public static final int ATTR_LOWER_t7;
  public static final int ATTR_LOWER_t8;
  public static final int ATTR_LOWER_u0;
  public static final int ATTR_LOWER_u1;
  public static final int ATTR_LOWER_u2;
  public static final int ATTR_LOWER_u3;
  public static final int ATTR_LOWER_u4;
  public static final int ATTR_LOWER_u5;
  public static final int ATTR_LOWER_u7;
  public static final int ATTR_LOWER_u8;
  public static final int ATTR_LOWER_v0;
  public static final int ATTR_LOWER_v1;
  public static final int ATTR_LOWER_v3;
  public static final int ATTR_LOWER_v4;
  public static final int ATTR_LOWER_v5;
  public static final int ATTR_LOWER_v7;
  public static final int ATTR_LOWER_v8;
  /**
   * ATTR_LOWER_w goes back to 0 even though it is declared after ATTR_LOWER_t, which is 8.
   * Declaration order says nothing about a field's value; only its assignment in the static block
   * does.
   */
  public static final int ATTR_LOWER_w;
  public static final int ATTR_LOWER_w0;
  public static final int ATTR_LOWER_w1;
  public static final int ATTR_LOWER_w3;
  public static final int ATTR_LOWER_w5;
  public static final int ATTR_LOWER_w6;
  public static final int ATTR_LOWER_w7;
  public static final int ATTR_LOWER_w8;
  public static final int ATTR_LOWER_x;
  public static final int ATTR_LOWER_x0;
  public static final int ATTR_LOWER_x1;
  public static final int ATTR_LOWER_x4;
  public static final int ATTR_LOWER_x5;
  public static final int ATTR_LOWER_x6;
  public static final int ATTR_LOWER_x7;
  public static final int ATTR_LOWER_x8;
  public static final int ATTR_LOWER_y;
  public static final int ATTR_LOWER_y0;
  public static final int ATTR_LOWER_y1;
  public static final int ATTR_LOWER_y3;
  public static final int ATTR_LOWER_y4;
  public static final int ATTR_LOWER_y5;
  public static final int ATTR_LOWER_y6;
  public static final int ATTR_LOWER_y7;
  public static final int ATTR_LOWER_y8;
  public static final int ATTR_LOWER_z0;
  public static final int ATTR_LOWER_z1;
  public static final int ATTR_LOWER_z2;
  public static final int ATTR_LOWER_z3;
  public static final int ATTR_LOWER_z4;
  public static final int ATTR_LOWER_z5;
  public static final int ATTR_LOWER_z6;
  public static final int ATTR_LOWER_z7;
  public static final int ATTR_LOWER_z8;

  /**
   * Each STYLEABLE field is a final reference to an int array, but final fixes only the reference
   * and leaves the elements writable. Every reader shares the same array object. A write to any
   * element is therefore seen by all later readers for as long as the class stays loaded.
   */
  public static final int[] STYLEABLE_LOWER_a;
  public static final int[] STYLEABLE_LOWER_b;
  public static final int[] STYLEABLE_LOWER_c;
  public static final int[] STYLEABLE_LOWER_d;
  public static final int[] STYLEABLE_LOWER_e;
  public static final int[] STYLEABLE_LOWER_f;
  public static final int[] STYLEABLE_LOWER_g;
  public static final int[] STYLEABLE_LOWER_h;
  public static final int[] STYLEABLE_LOWER_i;
  public static final int[] STYLEABLE_LOWER_j;
  public static final int[] STYLEABLE_LOWER_k;
  public static final int[] STYLEABLE_LOWER_u;
  public static final int[] STYLEABLE_LOWER_v;
  public static final int[] STYLEABLE_LOWER_z;
  public static final int[] STYLEABLE_A;
  public static final int[] STYLEABLE_B;
  public static final int[] STYLEABLE_C;
  public static final int[] STYLEABLE_D;
  public static final int[] STYLEABLE_E;
  public static final int[] STYLEABLE_F;
  public static final int[] STYLEABLE_LOWER_h0;
  public static final int[] STYLEABLE_LOWER_i0;
  public static final int[] STYLEABLE_LOWER_j0;
  public static final int[] STYLEABLE_LOWER_k0;
  /**
   * STYLEABLE_I0 and STYLEABLE_LOWER_i0 are separate fields with unrelated contents: the first
   * holds one element, the second seventeen. Names that differ only by the LOWER_ part must not be
   * treated as the same array.
   */
  public static final int[] STYLEABLE_I0;
  public static final int[] STYLEABLE_J0;
  public static final int[] STYLEABLE_K0;
  public static final int[] STYLEABLE_L0;
  public static final int[] STYLEABLE_N0;
  public static final int[] STYLEABLE_O0;
  public static final int[] STYLEABLE_D1;
  public static final int[] STYLEABLE_E1;
  public static final int[] STYLEABLE_F1;
  public static final int[] STYLEABLE_I1;
  public static final int[] STYLEABLE_M1;
  public static final int[] STYLEABLE_N1;
  public static final int[] STYLEABLE_O1;
  public static final int[] STYLEABLE_P1;
  public static final int[] STYLEABLE_Q1;
  public static final int[] STYLEABLE_R1;
  public static final int[] STYLEABLE_S1;
  public static final int[] STYLEABLE_T1;
  public static final int[] STYLEABLE_U1;
  public static final int[] STYLEABLE_V1;
  public static final int[] STYLEABLE_W1;
  public static final int[] STYLEABLE_X1;
  public static final int[] STYLEABLE_Y1;
  public static final int[] STYLEABLE_Z1;
  public static final int[] STYLEABLE_LOWER_a2;
  public static final int[] STYLEABLE_LOWER_d2;
  public static final int[] STYLEABLE_LOWER_t2;
  public static final int[] STYLEABLE_LOWER_v2;
  public static final int[] STYLEABLE_LOWER_w2;
  public static final int[] STYLEABLE_LOWER_x2;
  public static final int[] STYLEABLE_LOWER_y2;
  public static final int[] STYLEABLE_C2;
  public static final int[] STYLEABLE_D2;
  public static final int[] STYLEABLE_E2;
  public static final int[] STYLEABLE_F2;
  public static final int[] STYLEABLE_G2;
  public static final int[] STYLEABLE_H2;
  public static final int[] STYLEABLE_I2;
  public static final int[] STYLEABLE_J2;
  public static final int[] STYLEABLE_K2;
  public static final int[] STYLEABLE_L2;
  public static final int[] STYLEABLE_M2;
  public static final int[] STYLEABLE_N2;
  public static final int[] STYLEABLE_O2;
  public static final int[] STYLEABLE_P2;
  public static final int[] STYLEABLE_Q2;
  public static final int[] STYLEABLE_R2;
  public static final int[] STYLEABLE_S2;
  public static final int[] STYLEABLE_T2;
  public static final int[] STYLEABLE_U2;
  public static final int[] STYLEABLE_LOWER_c3;
  public static final int[] STYLEABLE_LOWER_x3;
  public static final int[] STYLEABLE_C3;
  public static final int[] STYLEABLE_M3;
  public static final int[] STYLEABLE_X3;
  public static final int[] STYLEABLE_Y3;
  public static final int[] STYLEABLE_LOWER_j4;
  public static final int[] STYLEABLE_LOWER_k4;
  public static final int[] STYLEABLE_LOWER_l4;
  public static final int[] STYLEABLE_LOWER_o4;
  public static final int[] STYLEABLE_LOWER_r4;
  public static final int[] STYLEABLE_LOWER_s4;
  public static final int[] STYLEABLE_LOWER_w4;
  public static final int[] STYLEABLE_A4;
  public static final int[] STYLEABLE_B4;
  public static final int[] STYLEABLE_H4;
  public static final int[] STYLEABLE_I4;
  public static final int[] STYLEABLE_J4;
  public static final int[] STYLEABLE_K4;
  public static final int[] STYLEABLE_L4;
  public static final int[] STYLEABLE_M4;
  public static final int[] STYLEABLE_N4;
  public static final int[] STYLEABLE_O4;
  public static final int[] STYLEABLE_P4;
  public static final int[] STYLEABLE_Q4;
  public static final int[] STYLEABLE_R4;
  public static final int[] STYLEABLE_S4;
  public static final int[] STYLEABLE_T4;
  public static final int[] STYLEABLE_B5;
  public static final int[] STYLEABLE_C5;
  public static final int[] STYLEABLE_D5;
  public static final int[] STYLEABLE_E5;
  public static final int[] STYLEABLE_F5;
  public static final int[] STYLEABLE_G5;
  public static final int[] STYLEABLE_I5;
  public static final int[] STYLEABLE_J5;
  public static final int[] STYLEABLE_K5;
  public static final int[] STYLEABLE_M5;
  public static final int[] STYLEABLE_O5;
  public static final int[] STYLEABLE_Q5;
  public static final int[] STYLEABLE_R5;
  public static final int[] STYLEABLE_S5;
  public static final int[] STYLEABLE_LOWER_d6;
  public static final int[] STYLEABLE_LOWER_n6;
  public static final int[] STYLEABLE_LOWER_t6;
  public static final int[] STYLEABLE_LOWER_u6;
  public static final int[] STYLEABLE_LOWER_v6;
  public static final int[] STYLEABLE_G6;
  public static final int[] STYLEABLE_H6;
  public static final int[] STYLEABLE_I6;
  public static final int[] STYLEABLE_J6;
  public static final int[] STYLEABLE_K6;
  public static final int[] STYLEABLE_L6;
  public static final int[] STYLEABLE_M6;
  public static final int[] STYLEABLE_N6;
  public static final int[] STYLEABLE_O6;
  public static final int[] STYLEABLE_LOWER_q7;
  public static final int[] STYLEABLE_E7;
  public static final int[] STYLEABLE_G7;
  public static final int[] STYLEABLE_LOWER_b9;
  public static final int[] STYLEABLE_LOWER_f9;
  public static final int[] STYLEABLE_LOWER_g9;
  public static final int[] STYLEABLE_LOWER_h9;
  public static final int[] STYLEABLE_LOWER_i9;
  public static final int[] STYLEABLE_LOWER_j9;
  public static final int[] STYLEABLE_LOWER_k9;
  public static final int[] STYLEABLE_LOWER_l9;
  public static final int[] STYLEABLE_LOWER_m9;
  public static final int[] STYLEABLE_LOWER_n9;

  static {
    // Attribute indices within the styleable arrays

      ATTR_A0 = 0x0000000f;
      // Each blank final declared above must be assigned exactly once in this block. The compiler
      // rejects both a second assignment and a field left unassigned. Adding a field therefore
      // needs exactly one new assignment here, and dropping an assignment stops the build instead
      // of leaving a silent zero.
      ATTR_A1 = 0x00000027;
      ATTR_A2 = 0x00000001;
      ATTR_A3 = 0x00000002;
      ATTR_A5 = 0x00000023;
      ATTR_A6 = 0x00000004;
      ATTR_A7 = 0x00000009;
      ATTR_A8 = 0x0000002d;
      ATTR_B0 = 0x00000010;
      ATTR_B1 = 0x00000028;
      ATTR_B2 = 0x00000002;
      ATTR_B3 = 0x00000003;
      ATTR_B6 = 0x00000005;
      ATTR_B7 = 0x0000000a;
      ATTR_B8 = 0x0000002e;
      ATTR_C0 = 0x00000011;
      ATTR_C1 = 0x00000029;
      // A value of 0 selects the first element. ATTR_C4 is one of many fields set to 0. Even 0 is
      // out of range for a zero-length array such as STYLEABLE_LOWER_d, where indexing throws.
      ATTR_C4 = 0x00000000;
      ATTR_C6 = 0x00000006;
      ATTR_C7 = 0x0000000c;
      ATTR_C8 = 0x0000002f;
      ATTR_D0 = 0x00000012;
      ATTR_D3 = 0x00000001;
      ATTR_D4 = 0x00000001;
      ATTR_D6 = 0x00000007;
      ATTR_D7 = 0x0000000e;
      ATTR_D8 = 0x00000030;
      ATTR_E0 = 0x00000013;
      ATTR_E3 = 0x00000002;
      ATTR_E4 = 0x00000002;
      ATTR_E6 = 0x00000008;
      ATTR_E8 = 0x00000031;
      ATTR_F0 = 0x00000014;
      ATTR_F3 = 0x00000003;
      ATTR_F4 = 0x00000003;
      ATTR_F6 = 0x00000009;
      ATTR_F7 = 0x00000000;
      ATTR_F8 = 0x00000032;
      ATTR_G = 0x00000000;
      ATTR_G0 = 0x00000015;
      ATTR_G1 = 0x00000000;
      ATTR_G3 = 0x00000004;
      ATTR_G4 = 0x00000004;
      ATTR_G8 = 0x00000033;
      ATTR_H = 0x00000001;
      // ATTR_A0 through ATTR_G0 hold 15 through 21 in declaration order. ATTR_H0 then jumps to
      // 0x17, which is 23, so this run has a gap and is not a dense numbering.
      ATTR_H0 = 0x00000017;
      ATTR_H1 = 0x00000001;
      ATTR_H3 = 0x00000005;
      ATTR_H5 = 0x00000000;
      ATTR_H7 = 0x00000000;
      ATTR_H8 = 0x00000034;
      ATTR_I = 0x00000002;
      ATTR_I3 = 0x00000007;
      ATTR_I7 = 0x00000001;
      ATTR_I8 = 0x00000035;
      ATTR_J = 0x00000003;
      ATTR_J1 = 0x00000000;
      ATTR_J3 = 0x00000008;
      ATTR_J7 = 0x00000002;
      ATTR_J8 = 0x00000036;
      ATTR_K = 0x00000004;
      ATTR_K1 = 0x00000001;
      ATTR_K3 = 0x00000009;
      ATTR_K7 = 0x00000003;
      ATTR_K8 = 0x00000037;
      ATTR_L = 0x00000005;
      ATTR_L1 = 0x00000002;
      ATTR_L3 = 0x0000000a;
      ATTR_L5 = 0x00000000;
      ATTR_L7 = 0x00000004;
      ATTR_L8 = 0x00000038;
      ATTR_M = 0x00000006;
      ATTR_M0 = 0x00000000;
      ATTR_M7 = 0x00000005;
      ATTR_M8 = 0x00000039;
      ATTR_N = 0x00000007;
      ATTR_N3 = 0x00000000;
      ATTR_N5 = 0x00000000;
      ATTR_N7 = 0x00000006;
      ATTR_N8 = 0x0000003a;
      ATTR_O = 0x00000008;
      ATTR_O3 = 0x00000001;
      ATTR_O7 = 0x00000007;
      ATTR_O8 = 0x0000003b;
      ATTR_P = 0x00000009;
      ATTR_P0 = 0x00000000;
      ATTR_P3 = 0x00000002;
      ATTR_P5 = 0x00000000;
      ATTR_P6 = 0x00000000;
      ATTR_P7 = 0x00000008;
      ATTR_P8 = 0x0000003c;
      ATTR_Q = 0x0000000a;
      ATTR_Q0 = 0x00000001;
      ATTR_Q3 = 0x00000003;
      ATTR_Q6 = 0x00000001;
      ATTR_Q7 = 0x00000009;
      ATTR_Q8 = 0x0000003d;
      ATTR_R = 0x0000000b;
      ATTR_R0 = 0x00000003;
      ATTR_R3 = 0x00000004;
      ATTR_R6 = 0x00000002;
      ATTR_R7 = 0x0000000a;
      // ATTR_R8 is 0x40, which is 64, while ATTR_Q8 just above is 0x3d, which is 61. From here the
      // 8-suffixed run goes on from 64 to 72 at ATTR_Z8.
      ATTR_R8 = 0x00000040;
      ATTR_S = 0x0000000c;
      ATTR_S0 = 0x00000004;
      ATTR_S3 = 0x00000005;
      ATTR_S6 = 0x00000003;
      ATTR_S7 = 0x0000000b;
      ATTR_S8 = 0x00000041;
      ATTR_T = 0x0000000d;
      ATTR_T0 = 0x00000005;
      ATTR_T3 = 0x00000006;
      ATTR_T5 = 0x00000000;
      ATTR_T6 = 0x00000004;
      ATTR_T7 = 0x0000000c;
      ATTR_T8 = 0x00000042;
      ATTR_U = 0x0000000e;
      ATTR_U0 = 0x00000006;
      ATTR_U3 = 0x00000007;
      ATTR_U4 = 0x00000001;
      ATTR_U5 = 0x00000001;
      ATTR_U6 = 0x00000005;
      ATTR_U7 = 0x0000000d;
      ATTR_U8 = 0x00000043;
      ATTR_V = 0x0000000f;
      ATTR_V0 = 0x00000007;
      ATTR_V2 = 0x00000000;
      ATTR_V3 = 0x00000008;
      ATTR_V4 = 0x00000002;
      ATTR_V5 = 0x00000002;
      ATTR_V6 = 0x00000006;
      ATTR_V7 = 0x0000000e;
      ATTR_V8 = 0x00000044;
      ATTR_W = 0x00000010;
      ATTR_W0 = 0x00000008;
      ATTR_W2 = 0x00000001;
      ATTR_W3 = 0x00000009;
      ATTR_W4 = 0x00000003;
      ATTR_W5 = 0x00000003;
      ATTR_W6 = 0x00000007;
      ATTR_W7 = 0x0000000f;
      ATTR_W8 = 0x00000045;
      ATTR_X = 0x00000011;
      ATTR_X0 = 0x00000009;
      ATTR_X2 = 0x00000002;
      ATTR_X4 = 0x00000004;
      ATTR_X5 = 0x00000004;
      ATTR_X6 = 0x00000008;
      ATTR_X7 = 0x00000010;
      ATTR_X8 = 0x00000046;
      ATTR_Y = 0x00000012;
      ATTR_Y0 = 0x0000000a;
      ATTR_Y2 = 0x00000003;
      ATTR_Y4 = 0x00000005;
      ATTR_Y5 = 0x00000005;
      ATTR_Y6 = 0x00000009;
      ATTR_Y7 = 0x00000011;
      ATTR_Y8 = 0x00000047;
      ATTR_Z = 0x00000013;
      ATTR_Z0 = 0x0000000b;
      ATTR_Z2 = 0x00000004;
      ATTR_Z3 = 0x00000000;
      ATTR_Z4 = 0x00000006;
      ATTR_Z5 = 0x00000006;
      ATTR_Z6 = 0x0000000a;
      ATTR_Z7 = 0x00000012;
      ATTR_Z8 = 0x00000048;
      // ATTR_LOWER_a0 is 0x14, which is 20, the same value as ATTR_F0. Equal values in differently
      // named fields are common in this table and do not link the fields in any way.
      ATTR_LOWER_a0 = 0x00000014;
      ATTR_LOWER_a1 = 0x0000000c;
      ATTR_LOWER_a3 = 0x00000005;
      ATTR_LOWER_a4 = 0x00000001;
      ATTR_LOWER_a5 = 0x00000007;
      ATTR_LOWER_a6 = 0x00000007;
      ATTR_LOWER_a7 = 0x0000000b;
      // ATTR_LOWER_a8 is 19, the first value of the 8-suffixed run, which goes on through
      // ATTR_LOWER_b8 at 20 and further.
      ATTR_LOWER_a8 = 0x00000013;
      // At 0x49, which is 73, ATTR_LOWER_a9 holds the largest value assigned in this block. An
      // array indexed with it needs at least 74 elements.
      ATTR_LOWER_a9 = 0x00000049;
      ATTR_LOWER_b0 = 0x00000015;
      ATTR_LOWER_b1 = 0x0000000d;
      ATTR_LOWER_b2 = 0x00000000;
      ATTR_LOWER_b3 = 0x00000006;
      ATTR_LOWER_b4 = 0x00000002;
      ATTR_LOWER_b5 = 0x00000008;
      ATTR_LOWER_b6 = 0x00000008;
      ATTR_LOWER_b7 = 0x0000000c;
      ATTR_LOWER_b8 = 0x00000014;
      ATTR_LOWER_c0 = 0x00000016;
      ATTR_LOWER_c1 = 0x0000000e;
      ATTR_LOWER_c2 = 0x00000001;
      ATTR_LOWER_c4 = 0x00000003;
      ATTR_LOWER_c5 = 0x00000009;
      ATTR_LOWER_c6 = 0x00000009;
      ATTR_LOWER_c7 = 0x0000000d;
      ATTR_LOWER_c8 = 0x00000015;
      // ATTR_LOWER_c9, ATTR_LOWER_d9 and ATTR_LOWER_e9 count 0, 1 and 2, while ATTR_LOWER_a9 sits
      // at 73. Fields sharing a digit suffix do not always share a range.
      ATTR_LOWER_c9 = 0x00000000;
      ATTR_LOWER_d0 = 0x00000017;
      ATTR_LOWER_d1 = 0x0000000f;
      ATTR_LOWER_d3 = 0x00000000;
      ATTR_LOWER_d4 = 0x00000004;
      ATTR_LOWER_d5 = 0x0000000a;
      ATTR_LOWER_d7 = 0x0000000e;
      ATTR_LOWER_d8 = 0x00000016;
      ATTR_LOWER_d9 = 0x00000001;
      ATTR_LOWER_e0 = 0x00000018;
      ATTR_LOWER_e1 = 0x00000010;
      ATTR_LOWER_e2 = 0x00000000;
      ATTR_LOWER_e3 = 0x00000001;
      ATTR_LOWER_e4 = 0x00000006;
      ATTR_LOWER_e5 = 0x0000000b;
      // The 6-suffixed lowercase fields count 0 to 6 from ATTR_LOWER_e6 to ATTR_LOWER_k6.
      // ATTR_LOWER_l6 and ATTR_LOWER_m6 then jump to 9 and 10, and ATTR_LOWER_o6 drops back to 2.
      // A neighbouring field's value cannot be used to predict the next one.
      ATTR_LOWER_e6 = 0x00000000;
      ATTR_LOWER_e7 = 0x0000000f;
      ATTR_LOWER_e8 = 0x00000017;
      ATTR_LOWER_e9 = 0x00000002;
      ATTR_LOWER_f0 = 0x00000019;
      ATTR_LOWER_f1 = 0x00000011;
      ATTR_LOWER_f2 = 0x00000001;
      ATTR_LOWER_f3 = 0x00000002;
      ATTR_LOWER_f4 = 0x00000007;
      ATTR_LOWER_f5 = 0x0000000c;
      ATTR_LOWER_f6 = 0x00000001;
      ATTR_LOWER_f7 = 0x00000010;
      ATTR_LOWER_f8 = 0x00000018;
      ATTR_LOWER_g0 = 0x0000001a;
      ATTR_LOWER_g1 = 0x00000012;
      ATTR_LOWER_g2 = 0x00000002;
      ATTR_LOWER_g3 = 0x00000003;
      ATTR_LOWER_g4 = 0x00000008;
      ATTR_LOWER_g5 = 0x0000000d;
      ATTR_LOWER_g6 = 0x00000002;
      ATTR_LOWER_g7 = 0x00000011;
      ATTR_LOWER_g8 = 0x00000019;
      ATTR_LOWER_h1 = 0x00000013;
      ATTR_LOWER_h2 = 0x00000003;
      ATTR_LOWER_h3 = 0x00000004;
      ATTR_LOWER_h4 = 0x00000009;
      ATTR_LOWER_h5 = 0x0000000e;
      ATTR_LOWER_h6 = 0x00000003;
      ATTR_LOWER_h7 = 0x00000012;
      ATTR_LOWER_h8 = 0x0000001a;
      ATTR_LOWER_i1 = 0x00000014;
      ATTR_LOWER_i2 = 0x00000004;
      ATTR_LOWER_i3 = 0x00000005;
      ATTR_LOWER_i4 = 0x0000000a;
      ATTR_LOWER_i5 = 0x0000000f;
      ATTR_LOWER_i6 = 0x00000004;
      ATTR_LOWER_i7 = 0x00000013;
      ATTR_LOWER_i8 = 0x0000001b;
      ATTR_LOWER_j1 = 0x00000015;
      ATTR_LOWER_j2 = 0x00000005;
      ATTR_LOWER_j3 = 0x00000006;
      ATTR_LOWER_j5 = 0x00000010;
      ATTR_LOWER_j6 = 0x00000005;
      ATTR_LOWER_j7 = 0x00000014;
      ATTR_LOWER_j8 = 0x0000001c;
      ATTR_LOWER_k1 = 0x00000016;
      ATTR_LOWER_k2 = 0x00000006;
      ATTR_LOWER_k3 = 0x00000007;
      ATTR_LOWER_k5 = 0x00000011;
      ATTR_LOWER_k6 = 0x00000006;
      ATTR_LOWER_k7 = 0x00000015;
      ATTR_LOWER_k8 = 0x0000001d;
      // ATTR_LOWER_l and ATTR_LOWER_l0 are both set to 0 here. The same pairing holds, with equal
      // values, for each of m through t and their 0-suffixed partners.
      ATTR_LOWER_l = 0x00000000;
      ATTR_LOWER_l0 = 0x00000000;
      ATTR_LOWER_l1 = 0x00000017;
      ATTR_LOWER_l2 = 0x00000007;
      ATTR_LOWER_l3 = 0x00000008;
      ATTR_LOWER_l5 = 0x00000012;
      ATTR_LOWER_l6 = 0x00000009;
      ATTR_LOWER_l7 = 0x00000016;
      ATTR_LOWER_l8 = 0x0000001e;
      ATTR_LOWER_m = 0x00000001;
      ATTR_LOWER_m0 = 0x00000001;
      ATTR_LOWER_m1 = 0x00000018;
      ATTR_LOWER_m2 = 0x00000008;
      ATTR_LOWER_m3 = 0x00000009;
      ATTR_LOWER_m4 = 0x00000000;
      ATTR_LOWER_m5 = 0x00000013;
      ATTR_LOWER_m6 = 0x0000000a;
      ATTR_LOWER_m7 = 0x00000017;
      ATTR_LOWER_m8 = 0x0000001f;
      ATTR_LOWER_n = 0x00000002;
      ATTR_LOWER_n0 = 0x00000002;
      ATTR_LOWER_n1 = 0x00000019;
      ATTR_LOWER_n2 = 0x00000009;
      ATTR_LOWER_n3 = 0x0000000a;
      ATTR_LOWER_n4 = 0x00000001;
      ATTR_LOWER_n5 = 0x00000014;
      ATTR_LOWER_n7 = 0x00000018;
      ATTR_LOWER_n8 = 0x00000020;
      ATTR_LOWER_o = 0x00000003;
      ATTR_LOWER_o0 = 0x00000003;
      ATTR_LOWER_o1 = 0x0000001a;
      ATTR_LOWER_o2 = 0x0000000a;
      ATTR_LOWER_o3 = 0x0000000b;
      ATTR_LOWER_o5 = 0x00000015;
      ATTR_LOWER_o6 = 0x00000002;
      ATTR_LOWER_o7 = 0x00000019;
      ATTR_LOWER_o8 = 0x00000021;
      ATTR_LOWER_p = 0x00000004;
      ATTR_LOWER_p0 = 0x00000004;
      ATTR_LOWER_p1 = 0x0000001b;
      ATTR_LOWER_p2 = 0x0000000b;
      ATTR_LOWER_p3 = 0x0000000c;
      ATTR_LOWER_p4 = 0x00000000;
      ATTR_LOWER_p5 = 0x00000016;
      ATTR_LOWER_p6 = 0x00000003;
      ATTR_LOWER_p7 = 0x0000001a;
      ATTR_LOWER_p8 = 0x00000022;
      ATTR_LOWER_q = 0x00000005;
      ATTR_LOWER_q0 = 0x00000005;
      ATTR_LOWER_q1 = 0x0000001c;
      ATTR_LOWER_q2 = 0x0000000c;
      ATTR_LOWER_q3 = 0x0000000d;
      ATTR_LOWER_q4 = 0x00000001;
      ATTR_LOWER_q5 = 0x00000017;
      ATTR_LOWER_q6 = 0x00000004;
      ATTR_LOWER_q8 = 0x00000023;
      ATTR_LOWER_r = 0x00000006;
      ATTR_LOWER_r0 = 0x00000006;
      ATTR_LOWER_r1 = 0x0000001d;
      // ATTR_LOWER_r2 is 0x0f (15) while ATTR_LOWER_r3 is 0x0e (14). Values within one letter need
      // not rise with the digit, and ATTR_LOWER_q2 at 12 is followed by ATTR_LOWER_r2 at 15.
      ATTR_LOWER_r2 = 0x0000000f;
      ATTR_LOWER_r3 = 0x0000000e;
      ATTR_LOWER_r5 = 0x00000018;
      ATTR_LOWER_r6 = 0x00000005;
      ATTR_LOWER_r7 = 0x00000000;
      ATTR_LOWER_r8 = 0x00000024;
      ATTR_LOWER_s = 0x00000007;
      ATTR_LOWER_s0 = 0x00000007;
      ATTR_LOWER_s1 = 0x0000001e;
      ATTR_LOWER_s2 = 0x00000010;
      ATTR_LOWER_s3 = 0x0000000f;
      ATTR_LOWER_s5 = 0x00000019;
      ATTR_LOWER_s6 = 0x00000006;
      ATTR_LOWER_s7 = 0x00000001;
      ATTR_LOWER_s8 = 0x00000025;
      ATTR_LOWER_t = 0x00000008;
      ATTR_LOWER_t0 = 0x00000008;
      ATTR_LOWER_t1 = 0x0000001f;
      ATTR_LOWER_t3 = 0x00000010;
      ATTR_LOWER_t4 = 0x00000000;
      ATTR_LOWER_t5 = 0x0000001a;
      ATTR_LOWER_t7 = 0x00000002;
      ATTR_LOWER_t8 = 0x00000026;
      ATTR_LOWER_u0 = 0x00000009;
      ATTR_LOWER_u1 = 0x00000020;
      ATTR_LOWER_u2 = 0x00000000;
      ATTR_LOWER_u3 = 0x00000013;
      ATTR_LOWER_u4 = 0x00000001;
      ATTR_LOWER_u5 = 0x0000001b;
      ATTR_LOWER_u7 = 0x00000003;
      ATTR_LOWER_u8 = 0x00000027;
      ATTR_LOWER_v0 = 0x0000000a;
      ATTR_LOWER_v1 = 0x00000021;
      ATTR_LOWER_v3 = 0x00000014;
      ATTR_LOWER_v4 = 0x00000002;
      ATTR_LOWER_v5 = 0x0000001c;
      ATTR_LOWER_v7 = 0x00000004;
      ATTR_LOWER_v8 = 0x00000028;
      // ATTR_LOWER_w is reset to 0 directly after ATTR_LOWER_v8 is set to 40. ATTR_LOWER_x and
      // ATTR_LOWER_y then follow with 1 and 2.
      ATTR_LOWER_w = 0x00000000;
      ATTR_LOWER_w0 = 0x0000000b;
      ATTR_LOWER_w1 = 0x00000022;
      ATTR_LOWER_w3 = 0x00000015;
      ATTR_LOWER_w5 = 0x0000001f;
      ATTR_LOWER_w6 = 0x00000000;
      ATTR_LOWER_w7 = 0x00000005;
      ATTR_LOWER_w8 = 0x00000029;
      ATTR_LOWER_x = 0x00000001;
      ATTR_LOWER_x0 = 0x0000000c;
      ATTR_LOWER_x1 = 0x00000023;
      ATTR_LOWER_x4 = 0x00000000;
      ATTR_LOWER_x5 = 0x00000020;
      ATTR_LOWER_x6 = 0x00000001;
      ATTR_LOWER_x7 = 0x00000006;
      ATTR_LOWER_x8 = 0x0000002a;
      ATTR_LOWER_y = 0x00000002;
      ATTR_LOWER_y0 = 0x0000000d;
      ATTR_LOWER_y1 = 0x00000024;
      ATTR_LOWER_y3 = 0x00000000;
      ATTR_LOWER_y4 = 0x00000001;
      ATTR_LOWER_y5 = 0x00000021;
      ATTR_LOWER_y6 = 0x00000002;
      ATTR_LOWER_y7 = 0x00000007;
      ATTR_LOWER_y8 = 0x0000002b;
      ATTR_LOWER_z0 = 0x0000000e;
      ATTR_LOWER_z1 = 0x00000025;
      ATTR_LOWER_z2 = 0x00000000;
      ATTR_LOWER_z3 = 0x00000001;
      ATTR_LOWER_z4 = 0x00000002;
      ATTR_LOWER_z5 = 0x00000022;
      ATTR_LOWER_z6 = 0x00000003;
      ATTR_LOWER_z7 = 0x00000008;
      // This is the last position assignment. The array literals below never read any ATTR field
      // and the assignments above never read any array. The order of the two groups inside the
      // block therefore has no effect on any value.
      ATTR_LOWER_z8 = 0x0000002c;

    // Styleable attribute id arrays

    STYLEABLE_LOWER_a = new int[] { 2130968661, 2130968668, 2130968669, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920,
                                    2130968921, 2130968962, 2130968989, 2130968990, 2130969024, 2130969149, 2130969157, 2130969163,
                                    2130969164, 2130969168, 2130969188, 2130969214, 2130969345, 2130969480, 2130969541, 2130969560,
                                    2130969561, 2130969764, 2130969768, 2130969912, 2130969926 };

    // STYLEABLE_LOWER_a, assigned just above, has 29 elements, so its valid indices are 0 to 28.
    // This one-element array accepts only index 0. Its single value 16842931 also sits at index 0
    // of STYLEABLE_V1, STYLEABLE_P2 and STYLEABLE_T4.
    STYLEABLE_LOWER_b = new int[] { 16842931 };

    // This one-element array holds 16843071, which is also the first element of STYLEABLE_K0. In
    // other arrays that contain it, the value sits at other positions: index 11 in STYLEABLE_Q1
    // and index 16 in STYLEABLE_R1.
    STYLEABLE_LOWER_c = new int[] { 16843071 };

    // A zero-length array literal. Its length is 0, and any index, including 0, throws
    // ArrayIndexOutOfBoundsException, so a caller must check the length before reading from it.
    STYLEABLE_LOWER_d = new int[] { };

    // The same id can need a different index in each array. 2130969768 is at index 4 here but at
    // index 26 of STYLEABLE_LOWER_a. 2130969926 is at index 5 here and at index 28 there. Only the
    // first two elements, 2130968661 and 2130968668, line up at indices 0 and 1 in both.
    STYLEABLE_LOWER_e = new int[] { 2130968661, 2130968668, 2130968831, 2130969149, 2130969768, 2130969926 };

    STYLEABLE_LOWER_f = new int[] { 2130969055, 2130969196 };

    // The single lower-band value 16842994 comes first, at index 0. Seven upper-band values follow
    // in ascending order at indices 1 to 7.
    STYLEABLE_LOWER_g = new int[] { 16842994, 2130968736, 2130968739, 2130969333, 2130969334, 2130969476, 2130969641, 2130969649 };

    // These six values are element for element the same as STYLEABLE_I6. The two literals still
    // build two separate array objects, so writing an element of one does not change the other.
    STYLEABLE_LOWER_h = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    // 16843161 is at index 1 here, at index 0 of STYLEABLE_LOWER_j and at index 0 of the
    // one-element STYLEABLE_J6. The same id takes a different position in each.
    STYLEABLE_LOWER_i = new int[] { 16842960, 16843161 };

    STYLEABLE_LOWER_j = new int[] { 16843161, 16843849, 16843850, 16843851 };

    // 2130969024 is at index 3 here, at index 12 of STYLEABLE_LOWER_a and at index 0 of
    // STYLEABLE_Y1. It is one of the most widely shared ids in the table, found in more than ten
    // arrays.
    STYLEABLE_LOWER_k = new int[] { 16842964, 16843919, 16844096, 2130969024, 2130969056, 2130969322, 2130969323, 2130969324,
                                    2130969754 };

    STYLEABLE_LOWER_u = new int[] { 2130969745, 2130969746, 2130969750, 2130969751 };

    STYLEABLE_LOWER_v = new int[] { 2130969318, 2130969319, 2130969320 };

    // A second zero-length array. Each array literal creates a new object, so STYLEABLE_LOWER_d ==
    // STYLEABLE_LOWER_z is false even though both are empty.
    STYLEABLE_LOWER_z = new int[] { };

    STYLEABLE_A = new int[] { 16843033, 2130969734, 2130969909, 2130969910 };

    STYLEABLE_B = new int[] { 16843074, 2130969903, 2130969904, 2130969905 };

    STYLEABLE_C = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

    // Twenty-two elements, indices 0 to 21. Its first element 16842804 is also at index 0 of
    // STYLEABLE_C, STYLEABLE_O0, STYLEABLE_Q5, STYLEABLE_R5, STYLEABLE_LOWER_b9,
    // STYLEABLE_LOWER_g9 and STYLEABLE_LOWER_w4.
    STYLEABLE_D = new int[] { 16842804, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130969002, 2130969003,
                              2130969004, 2130969005, 2130969007, 2130969008, 2130969009, 2130969010, 2130969028, 2130969090,
                              2130969126, 2130969135, 2130969243, 2130969326, 2130969818, 2130969873 };

    // The largest-looking array in the table, with more than a hundred elements. Only its first
    // two values, at indices 0 and 1, are in the lower band. The rest rise in mostly consecutive
    // runs, so a position value near the upper end of the 0 to 73 range can still fall inside it.
    STYLEABLE_E = new int[] { 16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
                              2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594,
                              2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
                              2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
                              2130968611, 2130968612, 2130968618, 2130968625, 2130968626, 2130968627, 2130968628, 2130968651,
                              2130968709, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968741, 2130968742,
                              2130968777, 2130968788, 2130968844, 2130968845, 2130968846, 2130968848, 2130968849, 2130968850,
                              2130968851, 2130968876, 2130968878, 2130968900, 2130968931, 2130968980, 2130968985, 2130968986,
                              2130968992, 2130968997, 2130969015, 2130969016, 2130969020, 2130969021, 2130969023, 2130969163,
                              2130969182, 2130969329, 2130969330, 2130969331, 2130969332, 2130969335, 2130969336, 2130969337,
                              2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969516, 2130969517,
                              2130969518, 2130969540, 2130969542, 2130969568, 2130969570, 2130969571, 2130969572, 2130969597,
                              2130969602, 2130969604, 2130969605, 2130969722, 2130969723, 2130969781, 2130969841, 2130969843,
                              2130969844, 2130969845, 2130969847, 2130969848, 2130969849, 2130969850, 2130969861, 2130969862,
                              2130969929, 2130969930, 2130969932, 2130969933, 2130970006, 2130970022, 2130970023, 2130970024,
                              2130970025, 2130970026, 2130970027, 2130970028, 2130970029, 2130970030, 2130970031 };

    // Twenty-seven elements, indices 0 to 26, all in the upper band. 2130969165 and 2130969166 sit
    // at indices 18 and 19.
    STYLEABLE_F = new int[] { 2130968649, 2130968662, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968678,
                              2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686,
                              2130968687, 2130968688, 2130969165, 2130969166, 2130969242, 2130969404, 2130969409, 2130969487,
                              2130969489, 2130970004, 2130970005 };

    STYLEABLE_LOWER_h0 = new int[] { 16843065, 2130969154, 2130969189, 2130969194, 2130969420, 2130969632, 2130969634, 2130969941,
                                     2130969944, 2130969951 };

    // Seventeen elements, indices 0 to 16. Its middle part, 2130969074 through 2130969080 at
    // indices 3 to 9, is a run with no gaps, so index 3 plus k gives 2130969074 plus k across that
    // run.
    STYLEABLE_LOWER_i0 = new int[] { 2130968623, 2130968670, 2130969024, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078,
                                     2130969079, 2130969080, 2130969158, 2130969415, 2130969479, 2130969502, 2130969504, 2130969505,
                                     2130969582 };

    STYLEABLE_LOWER_j0 = new int[] { 16843072, 2130968906, 2130969208, 2130969618, 2130969626 };

    // Twenty-four elements. The first five, 16843039, 16843040, 16843840, 2130968670 and
    // 2130968695, match the first five of STYLEABLE_LOWER_n6. At index 5 they part: 2130968696
    // here, 2130968933 there.
    STYLEABLE_LOWER_k0 = new int[] { 16843039, 16843040, 16843840, 2130968670, 2130968695, 2130968696, 2130968697, 2130968698,
                                     2130968699, 2130968701, 2130968702, 2130968703, 2130968704, 2130969143, 2130969351, 2130969352,
                                     2130969353, 2130969502, 2130969504, 2130969505, 2130969509, 2130969618, 2130969626, 2130969631 };

    STYLEABLE_I0 = new int[] { 2130968632 };

    STYLEABLE_J0 = new int[] { 2130969567, 2130969629 };

    // Thirteen elements. 2130968922, 2130968923, 2130968925, 2130968926 and 2130968928 here are a
    // subset of the gap-free run 2130968922 to 2130968928 in STYLEABLE_LOWER_d6, so the two arrays
    // do not place them at matching indices.
    STYLEABLE_K0 = new int[] { 16843071, 16843072, 2130968752, 2130968753, 2130968754, 2130968756, 2130968757, 2130968758,
                               2130968922, 2130968923, 2130968925, 2130968926, 2130968928 };

    // Eleven consecutive ids with no gaps, so the element at index i is 2130968760 plus i. For
    // example, index 5 gives 2130968765 and index 10 gives 2130968770, the last one.
    STYLEABLE_L0 = new int[] { 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767,
                               2130968768, 2130968769, 2130968770 };

    STYLEABLE_N0 = new int[] { 16843016, 2130968774, 2130968775, 2130968776 };

    // Forty-two elements. The seven lower-band values take indices 0 to 6, and the upper-band
    // values start at index 7 with 2130968780.
    STYLEABLE_O0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968780, 2130968781,
                               2130968785, 2130968786, 2130968789, 2130968790, 2130968791, 2130968793, 2130968794, 2130968795,
                               2130968796, 2130968797, 2130968798, 2130968799, 2130968804, 2130968805, 2130968806, 2130968808,
                               2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130969042,
                               2130969155, 2130969169, 2130969174, 2130969584, 2130969618, 2130969626, 2130969637, 2130969863,
                               2130969878 };

    STYLEABLE_D1 = new int[] { 2130968779, 2130968800, 2130968801, 2130968802, 2130969614, 2130969650, 2130969652 };

    STYLEABLE_E1 = new int[] { 2130969190, 2130969192, 2130969193 };

    STYLEABLE_F1 = new int[] { 2130968820, 2130968823 };

    STYLEABLE_I1 = new int[] { 2130968821, 2130969382, 2130969615 };

    STYLEABLE_M1 = new int[] { 2130968835, 2130968836, 2130968837, 2130968929, 2130969058, 2130969059, 2130969060, 2130969061,
                               2130969062, 2130969063, 2130969064, 2130969065, 2130969073, 2130969137, 2130969408, 2130969591,
                               2130969593, 2130969755, 2130969912, 2130969914, 2130969915, 2130969922, 2130969925, 2130969928 };

    STYLEABLE_N1 = new int[] { 2130969256, 2130969257 };

    STYLEABLE_O1 = new int[] { 16843173, 16843551, 16844359, 2130968633, 2130969238 };

    STYLEABLE_P1 = new int[] { 16843015, 2130968733, 2130968743, 2130968744 };

    // Position matters per array. 16843071 is at index 11 here and in STYLEABLE_T1, which begin
    // with the same twelve lower-band values. In STYLEABLE_R1 it is at index 16, because R1 puts
    // 16842965 through 16842969 and 16842998 ahead of it.
    STYLEABLE_Q1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                               16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                               16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968638, 2130968641,
                               2130968690, 2130968691, 2130968692, 2130968772, 2130968911, 2130968912, 2130969001, 2130969106,
                               2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
                               2130969115, 2130969116, 2130969117, 2130969118, 2130969120, 2130969121, 2130969122, 2130969123,
                               2130969124, 2130969145, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
                               2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271,
                               2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
                               2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
                               2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
                               2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
                               2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
                               2130969313, 2130969316, 2130969321, 2130969470, 2130969471, 2130969524, 2130969532, 2130969538,
                               2130969562, 2130969563, 2130969564, 2130969954, 2130969956, 2130969958, 2130970012 };

    // Like STYLEABLE_Q1, this array holds the run 2130969106 to 2130969124 without 2130969119, and
    // the long run starting at 2130969258. It holds more lower-band values before those runs, so
    // each shared id sits at a higher index here than in Q1.
    STYLEABLE_R1 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                               16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                               16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968690, 2130968691, 2130968692,
                               2130968772, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968908, 2130968911,
                               2130968912, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112,
                               2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969120, 2130969121,
                               2130969122, 2130969123, 2130969124, 2130969145, 2130969250, 2130969258, 2130969259, 2130969260,
                               2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
                               2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
                               2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
                               2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
                               2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300,
                               2130969301, 2130969302, 2130969303, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
                               2130969310, 2130969311, 2130969312, 2130969313, 2130969316, 2130969317, 2130969321 };

    STYLEABLE_S1 = new int[] { 2130968914, 2130969537 };

    // Much the same as STYLEABLE_Q1, but without 2130969276 and 2130969299, which Q1 contains.
    // Every id after each of those points sits at a different index from Q1, so a position valid
    // for Q1 cannot be reused here.
    STYLEABLE_T1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                               16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                               16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                               2130968638, 2130968641, 2130968690, 2130968691, 2130968692, 2130968772, 2130968907, 2130968911,
                               2130968912, 2130968979, 2130969001, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110,
                               2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
                               2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969145, 2130969258, 2130969259,
                               2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
                               2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
                               2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
                               2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
                               2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969300, 2130969301,
                               2130969302, 2130969303, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
                               2130969311, 2130969312, 2130969313, 2130969316, 2130969321, 2130969470, 2130969471, 2130969524,
                               2130969532, 2130969538, 2130969564, 2130969956, 2130969958 };

    STYLEABLE_U1 = new int[] { 2130969237, 2130969753 };

    // Holds 2130969304, 2130969314 and 2130969315. STYLEABLE_Q1, STYLEABLE_R1, STYLEABLE_T1 and
    // STYLEABLE_N2 do not contain 2130969304, though each holds the ids on both sides of it.
    STYLEABLE_V1 = new int[] { 16842931, 2130969253, 2130969254, 2130969255, 2130969304, 2130969314, 2130969315 };

    STYLEABLE_W1 = new int[] { 2130968648, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968963,
                               2130968964, 2130968965, 2130969417 };

    STYLEABLE_X1 = new int[] { 2130968646, 2130968647, 2130968689, 2130968843, 2130969006, 2130969142, 2130969721, 2130969884 };

    STYLEABLE_Y1 = new int[] { 2130969024 };

    STYLEABLE_Z1 = new int[] { 2130968834, 2130969024, 2130969066, 2130969067, 2130969155, 2130969637, 2130969642 };

    // Two ascending ids. STYLEABLE_LOWER_t2 below holds only the first of them, 2130968693, also
    // at index 0.
    STYLEABLE_LOWER_a2 = new int[] { 2130968693, 2130968694 };

    STYLEABLE_LOWER_d2 = new int[] { 16842766, 2130968670, 2130968671, 2130968708, 2130969024, 2130969042, 2130969081, 2130969082,
                                     2130969155, 2130969167, 2130969407, 2130969558, 2130969584, 2130969618, 2130969626, 2130969637,
                                     2130969998 };

    STYLEABLE_LOWER_t2 = new int[] { 2130968693 };

    STYLEABLE_LOWER_v2 = new int[] { 2130969225, 2130969327 };

    STYLEABLE_LOWER_w2 = new int[] { 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133 };

    STYLEABLE_LOWER_x2 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969125, 2130969134, 2130969135, 2130969136,
                                     2130969963 };

    STYLEABLE_LOWER_y2 = new int[] { 16843017, 16843264, 2130969139 };

    // 16842961 is at index 2 here but at index 1 in STYLEABLE_D2, because D2 does not hold
    // 16842960. The same lookup needs a different position value for each array.
    STYLEABLE_C2 = new int[] { 16842755, 16842960, 16842961 };

    STYLEABLE_D2 = new int[] { 16842755, 16842961 };

    STYLEABLE_E2 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                               16844049, 16844050, 16844051 };

    STYLEABLE_F2 = new int[] { 16843173, 16844052 };

    STYLEABLE_G2 = new int[] { 2130968635, 2130968705, 2130968727, 2130968930, 2130968951, 2130969183, 2130969184, 2130969185,
                               2130969186, 2130969500, 2130969586, 2130969587, 2130969588, 2130970014 };

    STYLEABLE_H2 = new int[] { 2130969351, 2130969352, 2130969353, 2130969502, 2130969504, 2130969505, 2130969507, 2130969509 };

    // Nineteen elements. It starts with 16843551, followed by 16843552 to 16843560, so each of
    // those shared values sits one index higher here than in STYLEABLE_LOWER_h9, which starts at
    // 16843552.
    STYLEABLE_I2 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                               16843560, 16843770, 16843840, 2130968955, 2130969141, 2130969470, 2130969472, 2130969954, 2130969956,
                               2130969958 };

    STYLEABLE_J2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                               16843840, 2130968955, 2130969141, 2130969470, 2130969472, 2130969956, 2130969958, 2130970016,
                               2130970017, 2130970018, 2130970019, 2130970020 };

    STYLEABLE_K2 = new int[] { 2130968955, 2130969001, 2130969141, 2130969235, 2130969472, 2130969524, 2130969526, 2130969527,
                               2130969528, 2130969529, 2130969653, 2130969956 };

    // Same length as STYLEABLE_J2, 21 elements, with the same values at indices 0 to 15. From
    // index 16 they part: this array ends with 2130970015 to 2130970019, and J2 ends with
    // 2130970016 to 2130970020. The same index there gives a value one lower here.
    STYLEABLE_L2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                               16843840, 2130968955, 2130969141, 2130969470, 2130969472, 2130969956, 2130969958, 2130970015,
                               2130970016, 2130970017, 2130970018, 2130970019 };

    STYLEABLE_M2 = new int[] { 2130969141, 2130969472, 2130969473, 2130969474, 2130969490, 2130969492, 2130969493, 2130969960,
                               2130969961, 2130969962, 2130970008, 2130970009, 2130970010 };

    // Shares the long 2130969258-based run with STYLEABLE_Q1. It ends with 2130969405, 2130969411,
    // 2130969419 and 2130969423, which Q1 does not contain.
    STYLEABLE_N2 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                               2130968690, 2130968691, 2130968692, 2130968772, 2130968911, 2130968912, 2130969145, 2130969258,
                               2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
                               2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274,
                               2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
                               2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
                               2130969291, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
                               2130969300, 2130969301, 2130969302, 2130969303, 2130969305, 2130969306, 2130969307, 2130969308,
                               2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969316, 2130969321, 2130969405,
                               2130969411, 2130969419, 2130969423 };

    STYLEABLE_O2 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968990, 2130968995, 2130969413, 2130969635 };

    STYLEABLE_P2 = new int[] { 16842931, 16842996, 16842997, 16843137 };

    STYLEABLE_Q2 = new int[] { 2130969187, 2130969191, 2130969950 };

    STYLEABLE_R2 = new int[] { 16843436, 16843437 };

    STYLEABLE_S2 = new int[] { 2130968663, 2130968664, 2130968665, 2130968666, 2130968670 };

    STYLEABLE_T2 = new int[] { 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359 };

    STYLEABLE_U2 = new int[] { 16843296, 16843916, 2130969014, 2130969645, 2130969646, 2130969647, 2130969648 };

    STYLEABLE_LOWER_c3 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968670, 2130968671, 2130968939,
                                     2130969024, 2130969168, 2130969170, 2130969171, 2130969172, 2130969175, 2130969176, 2130969584,
                                     2130969618, 2130969626, 2130969756, 2130969757, 2130969927 };

    // Four elements. 2130969614 and 2130969652 also appear in STYLEABLE_D1, at indices 4 and 6
    // there and at indices 2 and 3 here.
    STYLEABLE_LOWER_x3 = new int[] { 16842766, 2130968778, 2130969614, 2130969652 };

    STYLEABLE_C3 = new int[] { 16843277, 2130968670, 2130968966, 2130968967, 2130968968, 2130968969, 2130969486, 2130969569,
                               2130970032, 2130970033, 2130970034 };

    STYLEABLE_M3 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969206, 2130969218, 2130969219, 2130969226,
                               2130969227, 2130969232 };

    STYLEABLE_X3 = new int[] { 16843237, 2130968755, 2130968780, 2130968782, 2130968783, 2130968784, 2130968785, 2130969584,
                               2130969618, 2130969626, 2130969747, 2130969756, 2130969757 };

    STYLEABLE_Y3 = new int[] { 16843015, 2130968733, 2130968735, 2130968737, 2130968738, 2130968743, 2130968771, 2130968787,
                               2130969045, 2130969052, 2130970000 };

    STYLEABLE_LOWER_j4 = new int[] { 2130969748, 2130969749 };

    STYLEABLE_LOWER_k4 = new int[] { 2130968991, 2130968993, 2130968994, 2130968996, 2130969244 };

    STYLEABLE_LOWER_l4 = new int[] { 2130968743, 2130970000 };

    // The pair 2130969618, 2130969626 also appears side by side in many larger arrays. In
    // STYLEABLE_LOWER_j0, for example, it takes indices 3 and 4, while here it takes 0 and 1.
    STYLEABLE_LOWER_o4 = new int[] { 2130969618, 2130969626 };

    STYLEABLE_LOWER_r4 = new int[] { 2130969888, 2130969889, 2130969890, 2130969891, 2130969945, 2130969946, 2130969947 };

    // Matches STYLEABLE_LOWER_w4 at indices 1 and 2 (16844159 and 2130969326) and differs only at
    // index 0: 16843958 here, 16842804 there.
    STYLEABLE_LOWER_s4 = new int[] { 16843958, 16844159, 2130969326 };

    STYLEABLE_LOWER_w4 = new int[] { 16842804, 16844159, 2130969326 };

    STYLEABLE_A4 = new int[] { 2130968670, 2130968822, 2130969236 };

    STYLEABLE_B4 = new int[] { 2130969346, 2130969348, 2130969479, 2130969765, 2130969913 };

    // Six elements. STYLEABLE_I4 holds five of them, at indices 1, 2, 4, 5 and 6 instead of 0 to
    // 4. It does not hold 16843232, and has 16843233 at index 7.
    STYLEABLE_H4 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

    STYLEABLE_I4 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                               16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968634, 2130968915,
                               2130969175, 2130969176, 2130969488, 2130969633, 2130969935 };

    STYLEABLE_J4 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969557, 2130969758 };

    STYLEABLE_K4 = new int[] { 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429 };

    STYLEABLE_L4 = new int[] { 2130968638, 2130968641, 2130969001, 2130969469, 2130969471, 2130969524, 2130969562, 2130969563,
                               2130969564, 2130969956 };

    STYLEABLE_M4 = new int[] { 2130969491, 2130969494 };

    STYLEABLE_N4 = new int[] { 2130968644, 2130968952, 2130969250, 2130969430, 2130969470, 2130969638 };

    STYLEABLE_O4 = new int[] { 2130968970, 2130969251 };

    STYLEABLE_P4 = new int[] { 2130969815, 2130969816, 2130969817 };

    STYLEABLE_Q4 = new int[] { 16843093, 16843097, 16843173, 2130969350, 2130969618 };

    STYLEABLE_R4 = new int[] { 2130968616, 2130968670, 2130969024, 2130969204, 2130969205, 2130969210, 2130969211, 2130969215,
                               2130969216, 2130969217, 2130969229, 2130969230, 2130969231, 2130969232, 2130969241, 2130969414 };

    STYLEABLE_S4 = new int[] { 2130969148, 2130969213, 2130969416, 2130969502, 2130969507, 2130969509, 2130969618, 2130969626 };

    // Thirty-six elements, indices 0 to 35. The four lower-band values take indices 0 to 3.
    STYLEABLE_T4 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968711, 2130968993, 2130968994, 2130969012,
                               2130969024, 2130969148, 2130969205, 2130969207, 2130969209, 2130969210, 2130969211, 2130969212,
                               2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
                               2130969228, 2130969230, 2130969232, 2130969233, 2130969414, 2130969618, 2130969626, 2130969759,
                               2130969760, 2130969761, 2130969762, 2130969936 };

    STYLEABLE_B5 = new int[] { 2130968819, 2130969814 };

    STYLEABLE_C5 = new int[] { 2130968650, 2130968998, 2130968999, 2130969000, 2130969325, 2130969401, 2130969410, 2130969475,
                               2130969484, 2130969496, 2130969585, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733,
                               2130969937, 2130969938, 2130969939 };

    STYLEABLE_D5 = new int[] { 16843126, 16843465, 2130969499 };

    STYLEABLE_E5 = new int[] { 2130969744 };

    STYLEABLE_F5 = new int[] { 16842972, 16843551, 2130969292, 2130969470, 2130970012 };

    // One element. 2130969382 is also at index 1 of STYLEABLE_I1, so a lookup that finds it here
    // at index 0 needs index 1 there.
    STYLEABLE_G5 = new int[] { 2130969382 };

    STYLEABLE_I5 = new int[] { 2130969421, 2130970003 };

    STYLEABLE_J5 = new int[] { 2130969501, 2130969508 };

    STYLEABLE_K5 = new int[] { 16842948, 16842987, 16842993, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087,
                               2130969252, 2130969583, 2130969720, 2130969735 };

    STYLEABLE_M5 = new int[] { 2130969198 };

    STYLEABLE_O5 = new int[] { 2130968700 };

    STYLEABLE_Q5 = new int[] { 16842804, 16843087, 16843088, 2130968670, 2130968971, 2130968973, 2130969024, 2130969138,
                               2130969156, 2130969479, 2130969756, 2130969757, 2130969911 };

    STYLEABLE_R5 = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968639, 2130968640,
                               2130968652, 2130968660, 2130968670, 2130968824, 2130968905, 2130968972, 2130969144, 2130969148,
                               2130969156, 2130969177, 2130969249, 2130969565, 2130969566, 2130969594, 2130969595, 2130969596,
                               2130969763, 2130969772, 2130969999, 2130970013 };

    STYLEABLE_S5 = new int[] { 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968940, 2130968941, 2130968942,
                               2130968943, 2130968944 };

    // Begins with seven consecutive ids, 2130968922 through 2130968928, so index i for i from 0 to
    // 6 gives 2130968922 plus i. The run is followed by the pair 2130969618, 2130969626 and then
    // 2130969756, 2130969757.
    STYLEABLE_LOWER_d6 = new int[] { 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130969618,
                                     2130969626, 2130969756, 2130969757 };

    STYLEABLE_LOWER_n6 = new int[] { 16843039, 16843040, 16843840, 2130968670, 2130968695, 2130968933, 2130969618, 2130969626 };

    // Thirty elements, indices 0 to 29. The five lower-band values come first, at indices 0 to 4.
    STYLEABLE_LOWER_t6 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969146, 2130969147, 2130969239, 2130969240,
                                     2130969422, 2130969885, 2130969886, 2130969887, 2130969892, 2130969893, 2130969894, 2130969898,
                                     2130969899, 2130969900, 2130969901, 2130969902, 2130969906, 2130969907, 2130969908, 2130969941,
                                     2130969942, 2130969943, 2130969948, 2130969949, 2130969950 };

    STYLEABLE_LOWER_u6 = new int[] { 2130969717, 2130969718, 2130969719 };

    STYLEABLE_LOWER_v6 = new int[] { 16843039, 2130968614, 2130968642, 2130968667, 2130968670, 2130968671, 2130969024, 2130969402,
                                     2130969618, 2130969626 };

    STYLEABLE_G6 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969541 };

    STYLEABLE_H6 = new int[] { 16842960, 2130968913 };

    // Same six values, in the same order, as STYLEABLE_LOWER_h, but held in a separate array
    // object.
    STYLEABLE_I6 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

    STYLEABLE_J6 = new int[] { 16843161 };

    STYLEABLE_K6 = new int[] { 2130968974 };

    STYLEABLE_L6 = new int[] { 16843044, 16843045, 16843074, 2130969640, 2130969728, 2130969777, 2130969778, 2130969782,
                               2130969895, 2130969896, 2130969897, 2130969940, 2130969952, 2130969953 };

    STYLEABLE_M6 = new int[] { 2130970000 };

    STYLEABLE_N6 = new int[] { 16842754, 16842994, 16843087 };

    // Twenty-seven ascending elements starting at 2130969785. The sequence skips 2130969807 and
    // 2130969810, so from index 22 on, element i is no longer 2130969785 plus i. Index 22 holds
    // 2130969808 instead.
    STYLEABLE_O6 = new int[] { 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792,
                               2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800,
                               2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969808, 2130969809,
                               2130969811, 2130969812, 2130969813 };

    STYLEABLE_LOWER_q7 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                                     16843108, 16843692, 16844165, 2130969126, 2130969135, 2130969818, 2130969873 };

    STYLEABLE_E7 = new int[] { 2130969868 };

    // One of the longest arrays, with seven lower-band values at indices 0 to 6. The pair
    // 2130969618, 2130969626 appears near the end, between 2130969556 and 2130969737.
    STYLEABLE_G7 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968716, 2130968717,
                               2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725,
                               2130968726, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968953,
                               2130968954, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038,
                               2130969039, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969053,
                               2130969054, 2130969057, 2130969150, 2130969151, 2130969152, 2130969153, 2130969159, 2130969160,
                               2130969161, 2130969162, 2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969534,
                               2130969535, 2130969536, 2130969554, 2130969555, 2130969556, 2130969618, 2130969626, 2130969737,
                               2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969769, 2130969770,
                               2130969771 };

    STYLEABLE_LOWER_b9 = new int[] { 16842804, 2130969040, 2130969041 };

    // Contains the run 2130968916 to 2130968921 at indices 5 to 10. STYLEABLE_LOWER_a holds the
    // same six ids at indices 3 to 8, an offset of two between the arrays.
    STYLEABLE_LOWER_f9 = new int[] { 16842927, 16843072, 2130968734, 2130968832, 2130968833, 2130968916, 2130968917, 2130968918,
                                     2130968919, 2130968920, 2130968921, 2130969345, 2130969347, 2130969403, 2130969414, 2130969477,
                                     2130969478, 2130969541, 2130969764, 2130969766, 2130969767, 2130969912, 2130969916, 2130969917,
                                     2130969918, 2130969919, 2130969920, 2130969921, 2130969923, 2130969924 };

    STYLEABLE_LOWER_g9 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968670, 2130969636 };

    // Twelve elements. As against STYLEABLE_I2, each shared value sits one index lower here:
    // 16843770 is at index 9 here and at 10 there, and 2130969954 is at index 11 here and at 16
    // there.
    STYLEABLE_LOWER_h9 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                                     16843770, 16843840, 2130969954 };

    STYLEABLE_LOWER_i9 = new int[] { 16842960, 2130968658, 2130968909, 2130968910, 2130969018, 2130969251, 2130969467, 2130969524,
                                     2130969736, 2130969955, 2130969957 };

    STYLEABLE_LOWER_j9 = new int[] { 2130968913, 2130969578, 2130969579, 2130969580, 2130969581 };

    STYLEABLE_LOWER_k9 = new int[] { 16842752, 16842970, 2130969503, 2130969506, 2130969883 };

    STYLEABLE_LOWER_l9 = new int[] { 16842964, 2130968670, 2130968671 };

    // A single element, 16842948. The same value is at index 0 of STYLEABLE_Q1, STYLEABLE_R1,
    // STYLEABLE_T1, STYLEABLE_N2 and STYLEABLE_K5, and at index 1 of STYLEABLE_O2.
    STYLEABLE_LOWER_m9 = new int[] { 16842948 };

    // The last array set in the static block. Its first element 16842960 is also the first element
    // of STYLEABLE_LOWER_i, STYLEABLE_H6 and STYLEABLE_LOWER_i9. Once this line completes, class
    // initialization finishes and all fields hold their final values.
    STYLEABLE_LOWER_n9 = new int[] { 16842960, 16842994, 16842995 };
  }
}
